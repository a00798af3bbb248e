/*
 * Holds the int identifiers of string resources; calls such as Context.getString(int) or
 * TextView.setText(int) resolve each id to text for the device's current locale. Every constant
 * shares 0x7f13 as its upper 16 bits. The class keeps no state and imposes no order of calls; it
 * only names ids.
 */
package biz.renvania.materialtracks;

public final class R$string {
  /**
   * The abc_ entries fill the consecutive run 0x7f130019 to 0x7f130033, one id per field in the
   * order declared.
   */
  public static final int abc_action_bar_home_description = 0x7f130019;

  public static final int abc_action_bar_up_description = 0x7f13001a;

  public static final int abc_action_menu_overflow_description = 0x7f13001b;

  public static final int abc_action_mode_done = 0x7f13001c;

  public static final int abc_activity_chooser_view_see_all = 0x7f13001d;

  public static final int abc_activitychooserview_choose_application = 0x7f13001e;

  public static final int abc_capital_off = 0x7f13001f;

  public static final int abc_capital_on = 0x7f130020;

  public static final int abc_menu_alt_shortcut_label = 0x7f130021;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f130022;

  public static final int abc_menu_delete_shortcut_label = 0x7f130023;

  public static final int abc_menu_enter_shortcut_label = 0x7f130024;

  public static final int abc_menu_function_shortcut_label = 0x7f130025;

  public static final int abc_menu_meta_shortcut_label = 0x7f130026;

  public static final int abc_menu_shift_shortcut_label = 0x7f130027;

  public static final int abc_menu_space_shortcut_label = 0x7f130028;

  public static final int abc_menu_sym_shortcut_label = 0x7f130029;

  public static final int abc_prepend_shortcut_label = 0x7f13002a;

  public static final int abc_search_hint = 0x7f13002b;

  public static final int abc_searchview_description_clear = 0x7f13002c;

  public static final int abc_searchview_description_query = 0x7f13002d;

  public static final int abc_searchview_description_search = 0x7f13002e;

  public static final int abc_searchview_description_submit = 0x7f13002f;

  public static final int abc_searchview_description_voice = 0x7f130030;

  public static final int abc_shareactionprovider_share_with = 0x7f130031;

  public static final int abc_shareactionprovider_share_with_application = 0x7f130032;

  public static final int abc_toolbar_collapse_description = 0x7f130033;

  /**
   * The cancel and ok ids, 0x7f130049 and 0x7f13004a, are both plain ints, so passing one where
   * the other is meant still compiles and the type system will not catch the swap.
   */
  public static final int alert_dialog_cancel = 0x7f130049;

  public static final int alert_dialog_ok = 0x7f13004a;

  public static final int alignment = 0x7f13004b;

  public static final int anim = 0x7f130056;

  public static final int app_name = 0x7f130058;

  public static final int background_color = 0x7f130068;

  public static final int basic_align = 0x7f13006a;

  public static final int basic_shadow = 0x7f13006c;

  public static final int basic_space = 0x7f13006d;

  public static final int basic_stroke = 0x7f13006e;

  public static final int basic_underline = 0x7f13006f;

  public static final int border = 0x7f130078;

  public static final int click_add_music = 0x7f1300a2;

  public static final int click_change_color = 0x7f1300a4;

  public static final int click_to_add_effects = 0x7f1300b1;

  public static final int click_to_add_music = 0x7f1300b2;

  public static final int cover = 0x7f1300d9;

  public static final int diy_txt = 0x7f1300f9;

  /**
   * dlg_processing and dlg_processing2 are separate ids, 0x7f1300fa and 0x7f1300fb, each naming
   * its own string.
   */
  public static final int dlg_processing = 0x7f1300fa;

  public static final int dlg_processing2 = 0x7f1300fb;

  public static final int extra = 0x7f13014a;

  public static final int intensity = 0x7f1301c2;

  public static final int lines = 0x7f1301d4;

  public static final int menu_settings = 0x7f130214;

  public static final int noise = 0x7f130295;

  public static final int none = 0x7f130296;

  public static final int nonet = 0x7f130298;

  public static final int offset = 0x7f1302a4;

  public static final int pick_image_intent_chooser_title = 0x7f1302b8;

  public static final int search_menu_title = 0x7f130305;

  public static final int shiftx = 0x7f13032a;

  public static final int shifty = 0x7f13032b;

  public static final int size = 0x7f13032f;

  public static final int speed = 0x7f130335;

  public static final int status_bar_notification_info_overflow = 0x7f130338;

  public static final int tag_made_with = 0x7f130353;

  public static final int text = 0x7f130356;

  public static final int text_border = 0x7f130358;

  public static final int text_color = 0x7f130359;

  public static final int text_label = 0x7f13035b;

  public static final int text_shadow = 0x7f130360;

  public static final int top_label_bar_back = 0x7f13036a;

  public static final int touch_stickers_tracks = 0x7f13036b;

  /**
   * The warning_ entries run consecutively from 0x7f13042f to 0x7f130439; a lookup with an int
   * that matches no defined resource throws Resources.NotFoundException instead of returning empty
   * text.
   */
  public static final int warning_failed_connectnet = 0x7f13042f;

  public static final int warning_failed_download = 0x7f130430;

  public static final int warning_failed_save = 0x7f130431;

  public static final int warning_failed_wallpaper = 0x7f130432;

  public static final int warning_no_camera = 0x7f130433;

  public static final int warning_no_gallery = 0x7f130434;

  public static final int warning_no_image = 0x7f130435;

  public static final int warning_no_installed = 0x7f130436;

  public static final int warning_no_memory = 0x7f130437;

  public static final int warning_no_sd = 0x7f130438;

  public static final int warning_no_sdmemory = 0x7f130439;

  public static final int wave = 0x7f13043e;

  /**
   * Private and empty so no instance can exist; every member is static.
   */
  private R$string() {
  }
}
