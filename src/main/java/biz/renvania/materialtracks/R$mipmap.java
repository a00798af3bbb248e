/*
 * Holds the int identifiers of the app's mipmap image resources, one public static final constant
 * per image, for code that passes them to Android calls such as Resources.getDrawable(int) or
 * ImageView.setImageResource(int). The class keeps no state and needs no order of calls; it only
 * exposes constants. Every value here has 0x7f10 as its upper 16 bits, so the entries differ only
 * in their low 16 bits.
 */
package biz.renvania.materialtracks;

/**
 * Declared final and given the private constructor below, so it acts purely as a namespace for ids
 * and can be neither extended nor instantiated.
 */
public final class R$mipmap {
  /**
   * Each field is a constant variable under Java rules, so its value is copied into any class that
   * reads it when that class compiles; a changed number here reaches callers only once they are
   * recompiled. In the Android id layout 0x7f100010 splits into package byte 0x7f, type byte 0x10
   * and entry 0x0010.
   */
  public static final int anim_ctrl_free_l = 0x7f100010;

  public static final int anim_ctrl_free_r = 0x7f100011;

  public static final int anim_ctrl_in = 0x7f100012;

  public static final int anim_ctrl_out = 0x7f100013;

  public static final int ic_audio_effect = 0x7f1000b6;

  public static final int ic_audio_effect_move = 0x7f1000b7;

  public static final int ic_audio_effect_select = 0x7f1000b8;

  /**
   * The launcher image and its round variant hold adjacent ids, 0x7f1000ca and 0x7f1000cb, and
   * neither is derived from the other at runtime, so code choosing between them must name the
   * exact constant.
   */
  public static final int ic_launcher = 0x7f1000ca;

  public static final int ic_launcher_round = 0x7f1000cb;

  public static final int img_add_music = 0x7f100127;

  public static final int img_addvideo = 0x7f10012a;

  /**
   * Each alignment image has a _pressed twin exactly one higher, for example 0x7f100132 and
   * 0x7f100133, and the same holds for the cut, keyframe and sidebar pairs below; this is only how
   * the values stand, so refer to each by name rather than adding one.
   */
  public static final int img_alignment_01 = 0x7f100132;

  public static final int img_alignment_01_pressed = 0x7f100133;

  public static final int img_alignment_02 = 0x7f100134;

  public static final int img_alignment_02_pressed = 0x7f100135;

  public static final int img_alignment_03 = 0x7f100136;

  public static final int img_alignment_03_pressed = 0x7f100137;

  public static final int img_all_audio_mute = 0x7f100138;

  public static final int img_all_audio_muted = 0x7f100139;

  public static final int img_audio_effect = 0x7f10013c;

  public static final int img_audio_extract = 0x7f10013d;

  public static final int img_audio_fade = 0x7f10013e;

  public static final int img_audio_music = 0x7f10013f;

  public static final int img_audio_recording = 0x7f100140;

  public static final int img_back_1 = 0x7f100142;

  public static final int img_back_ori = 0x7f100143;

  public static final int img_check_black = 0x7f10015d;

  public static final int img_color = 0x7f100162;

  public static final int img_cover_edit = 0x7f100165;

  public static final int img_edit_cut_left = 0x7f100171;

  public static final int img_edit_cut_left_pressed = 0x7f100172;

  public static final int img_edit_cut_right = 0x7f100173;

  public static final int img_edit_cut_right_pressed = 0x7f100174;

  public static final int img_effect_all = 0x7f10017b;

  public static final int img_effect_frame_edittop = 0x7f10017c;

  public static final int img_effect_main = 0x7f10017d;

  public static final int img_effect_pip = 0x7f10017e;

  public static final int img_effect_select_left = 0x7f10017f;

  public static final int img_effect_select_right = 0x7f100180;

  public static final int img_layout_nom = 0x7f1001ab;

  public static final int img_layout_tran = 0x7f1001ac;

  public static final int img_left_thumb_m = 0x7f1001af;

  public static final int img_light_01 = 0x7f1001b1;

  public static final int img_material_left = 0x7f1001bd;

  public static final int img_material_right = 0x7f1001be;

  /**
   * img_mago_ok is 0x7f1001b4, below img_material_left's 0x7f1001bd although it is declared after
   * it, so field order in this class does not follow numeric order.
   */
  public static final int img_mago_ok = 0x7f1001b4;

  public static final int img_magoad_icon = 0x7f1001b5;

  public static final int img_magoad_seen_icon = 0x7f1001b6;

  public static final int img_main_ctrl_l = 0x7f1001b7;

  public static final int img_main_ctrl_l_stop = 0x7f1001b8;

  public static final int img_main_ctrl_r = 0x7f1001b9;

  public static final int img_main_ctrl_r_stop = 0x7f1001ba;

  public static final int img_move_arrow_d = 0x7f1001c0;

  public static final int img_move_arrow_u = 0x7f1001c1;

  public static final int img_new_text_edittop = 0x7f1001fe;

  public static final int img_part_keyframe = 0x7f100207;

  public static final int img_part_keyframe_pressed = 0x7f100208;

  public static final int img_pull_btn_h = 0x7f100215;

  public static final int img_right_thumb_m = 0x7f100226;

  public static final int img_show_effect = 0x7f100283;

  public static final int img_show_music = 0x7f100284;

  public static final int img_show_pip = 0x7f100285;

  public static final int img_sticker_move = 0x7f1002a8;

  public static final int img_sticker_pin = 0x7f1002aa;

  public static final int img_sticker_pin_del = 0x7f1002ab;

  public static final int img_sticker_spin = 0x7f1002ae;

  public static final int img_sticker_spin_flash = 0x7f1002af;

  public static final int img_stop_thumb = 0x7f1002c0;

  public static final int img_stop_thumb_m = 0x7f1002c1;

  public static final int img_text_a_icon = 0x7f1002cd;

  public static final int img_text_adjust_icon = 0x7f1002d0;

  public static final int img_text_box_edit = 0x7f1002d7;

  public static final int img_text_box_rotate = 0x7f1002d8;

  public static final int img_text_box_size = 0x7f1002d9;

  public static final int img_text_cancel = 0x7f1002da;

  public static final int img_text_color_icon = 0x7f1002df;

  public static final int img_text_edit = 0x7f1002e2;

  public static final int img_text_edit_no = 0x7f1002e3;

  public static final int img_text_edit_ok = 0x7f1002e4;

  public static final int img_text_effect = 0x7f1002e6;

  public static final int img_text_effect_icon = 0x7f1002e7;

  public static final int img_text_keyboard = 0x7f1002ed;

  public static final int img_text_label_adjust = 0x7f1002f2;

  public static final int img_text_ok = 0x7f1002f5;

  public static final int img_text_retext = 0x7f1002f9;

  public static final int img_text_retext_icon = 0x7f1002fa;

  public static final int img_text_shadow_none = 0x7f100301;

  public static final int img_text_sidebar_alignment = 0x7f100304;

  public static final int img_text_sidebar_alignment_pressed = 0x7f100305;

  public static final int img_text_sidebar_border = 0x7f100306;

  public static final int img_text_sidebar_border_pressed = 0x7f100307;

  public static final int img_text_sidebar_shadow = 0x7f100308;

  public static final int img_text_sidebar_shadow_pressed = 0x7f100309;

  public static final int img_text_sidebar_text = 0x7f10030a;

  public static final int img_text_sidebar_text_pressed = 0x7f10030b;

  public static final int img_transition_add = 0x7f100333;

  public static final int img_transition_added = 0x7f100334;

  /**
   * Private and empty so no instance can be created; every member is reached statically.
   */
  private R$mipmap() {
  }
}
