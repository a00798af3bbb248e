/*
 * Holds the int identifiers of raw resources, files packed unchanged with the app and read back as
 * byte streams, for instance through Resources.openRawResource(int). Each public static final
 * constant names one file, and every value carries 0x7f12 in its upper 16 bits. Nothing is
 * computed and no state exists, so any constant may be read at any time.
 */
package biz.renvania.materialtracks;

public final class R$raw {
  /**
   * Like the other id classes, these values are compile-time constants copied into callers, so a
   * change here takes effect only after the callers are rebuilt.
   */
  public static final int frag_video_show = 0x7f120005;

  public static final int fragment_chroma_key = 0x7f120006;

  public static final int fragment_shader_vignette_blur = 0x7f120007;

  public static final int fragment_shader_zoom_blur = 0x7f120008;

  /**
   * From here through frament_zoom_in_circle the ids run consecutively from 0x7f120009 to
   * 0x7f12003f, one step per field in declaration order, which makes 55 entries.
   */
  public static final int frament_angular = 0x7f120009;

  public static final int frament_bounce = 0x7f12000a;

  public static final int frament_bow_tie_horizontal = 0x7f12000b;

  public static final int frament_bow_tie_vertical = 0x7f12000c;

  public static final int frament_burn = 0x7f12000d;

  public static final int frament_butterfly_wave_scrawler = 0x7f12000e;

  public static final int frament_cannabis_leaf = 0x7f12000f;

  public static final int frament_circle = 0x7f120010;

  public static final int frament_circle_crop = 0x7f120011;

  public static final int frament_circle_open = 0x7f120012;

  public static final int frament_color_phase = 0x7f120013;

  public static final int frament_crazy_parametric_fun = 0x7f120014;

  public static final int frament_cross_hatch = 0x7f120015;

  public static final int frament_cross_warp = 0x7f120016;

  public static final int frament_cube = 0x7f120017;

  public static final int frament_directional_wipe = 0x7f120018;

  public static final int frament_displacement = 0x7f120019;

  public static final int frament_doom_screen_transition = 0x7f12001a;

  public static final int frament_door_way = 0x7f12001b;

  public static final int frament_dreamy = 0x7f12001c;

  public static final int frament_dreamy_zoom = 0x7f12001d;

  public static final int frament_fade_gray_scale = 0x7f12001e;

  public static final int frament_fly_eye = 0x7f12001f;

  public static final int frament_glitch_displace = 0x7f120020;

  public static final int frament_glitch_memories = 0x7f120021;

  public static final int frament_grid_flip = 0x7f120022;

  public static final int frament_heart = 0x7f120023;

  public static final int frament_hexagonalize = 0x7f120024;

  public static final int frament_inverted_page_curl = 0x7f120025;

  public static final int frament_kaleidoscope = 0x7f120026;

  public static final int frament_linear_blur = 0x7f120027;

  public static final int frament_luma = 0x7f120028;

  public static final int frament_luminance_melt = 0x7f120029;

  public static final int frament_morph = 0x7f12002a;

  public static final int frament_multiply_blend = 0x7f12002b;

  public static final int frament_perlin = 0x7f12002c;

  public static final int frament_pinwheel = 0x7f12002d;

  public static final int frament_pixelize = 0x7f12002e;

  public static final int frament_polar_function = 0x7f12002f;

  public static final int frament_radial = 0x7f120030;

  public static final int frament_random_squares = 0x7f120031;

  public static final int frament_ripple = 0x7f120032;

  public static final int frament_simple_zoom = 0x7f120033;

  public static final int frament_skin_smooth = 0x7f120034;

  public static final int frament_squares_wire = 0x7f120035;

  public static final int frament_squeeze = 0x7f120036;

  public static final int frament_stereo_viewer = 0x7f120037;

  public static final int frament_swap = 0x7f120038;

  public static final int frament_swirl = 0x7f120039;

  public static final int frament_undulating_burn_out = 0x7f12003a;

  public static final int frament_water_drop = 0x7f12003b;

  public static final int frament_wind = 0x7f12003c;

  public static final int frament_window_blinds = 0x7f12003d;

  public static final int frament_window_slice = 0x7f12003e;

  public static final int frament_zoom_in_circle = 0x7f12003f;

  /**
   * The ids jump from 0x7f12003f to 0x7f120041 here; no field in this class holds 0x7f120040.
   */
  public static final int vert_video_show = 0x7f120041;

  public static final int vertex_shader_vignette_blur = 0x7f120042;

  /**
   * Private and empty so the class cannot be instantiated.
   */
  private R$raw() {
  }
}
