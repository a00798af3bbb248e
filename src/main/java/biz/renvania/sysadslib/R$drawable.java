/*
 * Maps drawable resource names to fixed int IDs held as public static final constants, so other
 * code can name a drawable through a checked Java identifier instead of a bare number. There is no
 * logic and no mutable state: each of the 399 fields is a compile-time constant, and the type is
 * only a namespace that cannot be instantiated or subclassed. The values rise strictly in the
 * order the names are listed, from 0x7f080038 to 0x7f08050e, with holes between some neighbours.
 * Java copies a constant variable's value into each class that reads it when that class is
 * compiled, so readers hold copies of these numbers rather than references to this class.
 */
package biz.renvania.sysadslib;

/**
 * Final together with the private constructor at the end, so the type is a pure constant holder.
 * Because every field is a constant variable, editing a number here does not reach readers that
 * were already compiled until they are recompiled, and mismatched builds would disagree on which
 * number a name means. Checked neighbour by neighbour, no later field has a value smaller than or
 * equal to an earlier one, so no two names share an ID.
 */
public final class R$drawable {
  /**
   * Lowest value in the class. All values share the upper half 0x7f08. Under Android's resource ID
   * layout the top byte is the package and the next byte the resource type, so entries differ only
   * in the low 16 bits, here 0x0038. Entries 0x0000 through 0x0037 of this type are not declared
   * here.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080038;

  /**
   * Consecutive names within a run get consecutive values: this is 0x7f080038 + 1 = 0x7f080039,
   * and the abc_ run keeps stepping by one per field up to 0x7f080086.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080039;

  public static final int abc_btn_borderless_material = 0x7f08003a;

  public static final int abc_btn_check_material = 0x7f08003b;

  public static final int abc_btn_check_material_anim = 0x7f08003c;

  /**
   * The _000 and _015 suffixes bear no arithmetic link to the IDs: this field and the next are
   * 0x7f08003d and 0x7f08003e, one apart, so no ID may be computed from a number inside a name.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08003d;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08003e;

  public static final int abc_btn_colored_material = 0x7f08003f;

  public static final int abc_btn_default_mtrl_shape = 0x7f080040;

  public static final int abc_btn_radio_material = 0x7f080041;

  public static final int abc_btn_radio_material_anim = 0x7f080042;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080043;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080044;

  /**
   * Same with _00001 and _00012 here: the suffixes differ by eleven, while the values 0x7f080045
   * and 0x7f080046 differ by one.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080045;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080046;

  public static final int abc_cab_background_internal_bg = 0x7f080047;

  public static final int abc_cab_background_top_material = 0x7f080048;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080049;

  public static final int abc_control_background_material = 0x7f08004a;

  public static final int abc_dialog_material_background = 0x7f08004b;

  public static final int abc_edit_text_material = 0x7f08004c;

  public static final int abc_ic_ab_back_material = 0x7f08004d;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08004e;

  public static final int abc_ic_clear_material = 0x7f08004f;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080050;

  public static final int abc_ic_go_search_api_material = 0x7f080051;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080052;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080053;

  public static final int abc_ic_menu_overflow_material = 0x7f080054;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080055;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080056;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080057;

  public static final int abc_ic_search_api_material = 0x7f080058;

  public static final int abc_ic_voice_search_api_material = 0x7f080059;

  public static final int abc_item_background_holo_dark = 0x7f08005a;

  public static final int abc_item_background_holo_light = 0x7f08005b;

  public static final int abc_list_divider_material = 0x7f08005c;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08005d;

  public static final int abc_list_focused_holo = 0x7f08005e;

  public static final int abc_list_longpressed_holo = 0x7f08005f;

  public static final int abc_list_pressed_holo_dark = 0x7f080060;

  public static final int abc_list_pressed_holo_light = 0x7f080061;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080062;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080063;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080064;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080065;

  public static final int abc_list_selector_holo_dark = 0x7f080066;

  public static final int abc_list_selector_holo_light = 0x7f080067;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080068;

  public static final int abc_popup_background_mtrl_mult = 0x7f080069;

  public static final int abc_ratingbar_indicator_material = 0x7f08006a;

  public static final int abc_ratingbar_material = 0x7f08006b;

  public static final int abc_ratingbar_small_material = 0x7f08006c;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08006d;

  /**
   * Again adjacent values, 0x7f08006e and 0x7f08006f, despite the _000 and _005 suffixes.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08006e;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006f;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080070;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080071;

  public static final int abc_seekbar_thumb_material = 0x7f080072;

  public static final int abc_seekbar_tick_mark_material = 0x7f080073;

  public static final int abc_seekbar_track_material = 0x7f080074;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080075;

  public static final int abc_spinner_textfield_background_material = 0x7f080076;

  public static final int abc_star_black_48dp = 0x7f080077;

  public static final int abc_star_half_black_48dp = 0x7f080078;

  public static final int abc_switch_thumb_material = 0x7f080079;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08007a;

  public static final int abc_tab_indicator_material = 0x7f08007b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08007c;

  public static final int abc_text_cursor_material = 0x7f08007d;

  public static final int abc_text_select_handle_left_mtrl = 0x7f08007e;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08007f;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080080;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080081;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080082;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080083;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080084;

  public static final int abc_textfield_search_material = 0x7f080085;

  /**
   * Closes the abc_ run: 0x7f080086 - 0x7f080038 = 0x4e = 78 steps, so the run holds 79 fields
   * with no value missing between them.
   */
  public static final int abc_vector_test = 0x7f080086;

  /**
   * Follows 0x7f080086 directly at 0x7f080087 although the name prefix changes, so a new prefix
   * does not by itself start a new value range; these three fields run 0x7f080087 to 0x7f080089.
   */
  public static final int admob_close_button_black_circle_white_cross = 0x7f080087;

  public static final int admob_close_button_white_circle_black_cross = 0x7f080088;

  public static final int admob_close_button_white_cross = 0x7f080089;

  /**
   * First hole: the previous field is 0x7f080089 and this one is 0x7f08008e, a step of 5, so the
   * four values 0x7f08008a through 0x7f08008d are not declared by this class. Code that walks IDs
   * by adding one would land on undeclared values, so read each field by name instead.
   */
  public static final int applovin_creative_debugger_report_ad_rounded_button = 0x7f08008e;

  public static final int applovin_ic_baseline_add_circle_outline = 0x7f08008f;

  public static final int applovin_ic_check_mark_bordered = 0x7f080090;

  public static final int applovin_ic_check_mark_borderless = 0x7f080091;

  public static final int applovin_ic_disclosure_arrow = 0x7f080092;

  public static final int applovin_ic_mediation_adjoe = 0x7f080093;

  public static final int applovin_ic_mediation_admob = 0x7f080094;

  public static final int applovin_ic_mediation_amazon_marketplace = 0x7f080095;

  public static final int applovin_ic_mediation_applovin = 0x7f080096;

  public static final int applovin_ic_mediation_bidmachine = 0x7f080097;

  public static final int applovin_ic_mediation_bigo = 0x7f080098;

  public static final int applovin_ic_mediation_chartboost = 0x7f080099;

  public static final int applovin_ic_mediation_facebook = 0x7f08009a;

  public static final int applovin_ic_mediation_fyber = 0x7f08009b;

  public static final int applovin_ic_mediation_google_ad_manager = 0x7f08009c;

  public static final int applovin_ic_mediation_inmobi = 0x7f08009d;

  public static final int applovin_ic_mediation_ironsource = 0x7f08009e;

  public static final int applovin_ic_mediation_line = 0x7f08009f;

  public static final int applovin_ic_mediation_mintegral = 0x7f0800a0;

  public static final int applovin_ic_mediation_mobilefuse = 0x7f0800a1;

  public static final int applovin_ic_mediation_moloco = 0x7f0800a2;

  public static final int applovin_ic_mediation_ogury_presage = 0x7f0800a3;

  public static final int applovin_ic_mediation_pangle = 0x7f0800a4;

  public static final int applovin_ic_mediation_placeholder = 0x7f0800a5;

  public static final int applovin_ic_mediation_pubmatic = 0x7f0800a6;

  public static final int applovin_ic_mediation_smaato = 0x7f0800a7;

  public static final int applovin_ic_mediation_tiktok = 0x7f0800a8;

  public static final int applovin_ic_mediation_unity = 0x7f0800a9;

  public static final int applovin_ic_mediation_verve = 0x7f0800aa;

  public static final int applovin_ic_mediation_vungle = 0x7f0800ab;

  public static final int applovin_ic_mediation_yandex = 0x7f0800ac;

  public static final int applovin_ic_mediation_yso = 0x7f0800ad;

  public static final int applovin_ic_mute_to_unmute = 0x7f0800ae;

  public static final int applovin_ic_pause_icon = 0x7f0800af;

  public static final int applovin_ic_play_icon = 0x7f0800b0;

  public static final int applovin_ic_privacy_icon = 0x7f0800b1;

  public static final int applovin_ic_privacy_icon_layered_list = 0x7f0800b2;

  public static final int applovin_ic_replay_icon = 0x7f0800b3;

  public static final int applovin_ic_unmute_to_mute = 0x7f0800b4;

  public static final int applovin_ic_warning = 0x7f0800b5;

  public static final int applovin_ic_warning_outline = 0x7f0800b6;

  public static final int applovin_ic_white_small = 0x7f0800b7;

  public static final int applovin_ic_x_mark = 0x7f0800b8;

  public static final int applovin_mediation_debugger_switch_thumb = 0x7f0800b9;

  public static final int applovin_mediation_debugger_switch_track = 0x7f0800ba;

  public static final int applovin_rounded_black_background = 0x7f0800bb;

  public static final int applovin_rounded_button = 0x7f0800bc;

  /**
   * Ends a run of 48 contiguous values that began at 0x7f08008e: 0x7f0800bd - 0x7f08008e = 0x2f =
   * 47 steps, plus the first field.
   */
  public static final int applovin_rounded_text_view_border = 0x7f0800bd;

  /**
   * Skips exactly one value, 0x7f0800be, and the next field continues directly at 0x7f0800c0.
   */
  public static final int avd_hide_password = 0x7f0800bf;

  public static final int avd_show_password = 0x7f0800c0;

  /**
   * Larger hole: 0x7f0800e8 - 0x7f0800c0 = 0x28 = 40, leaving 39 undeclared values between the two
   * avd_ fields and this one.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800e8;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800e9;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800ea;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800eb;

  /**
   * 0x7f080109 - 0x7f0800eb = 0x1e = 30, so 29 values are undeclared here; the four btn_checkbox_
   * fields before this one are contiguous.
   */
  public static final int btn_facebook_natvie_call_selector = 0x7f080109;

  /**
   * 0x7f08013f - 0x7f080109 = 0x36 = 54, a hole of 53; the four btn_radio_ fields from here are
   * contiguous up to 0x7f080142.
   */
  public static final int btn_radio_off_mtrl = 0x7f08013f;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080140;

  public static final int btn_radio_on_mtrl = 0x7f080141;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080142;

  /**
   * Jumps 0x49 = 73 past 0x7f080142 and stands alone: the next field is 16 higher.
   */
  public static final int button_save_right = 0x7f08018b;

  /**
   * 0x7f08019b - 0x7f08018b = 0x10 = 16, a hole of 15. From here the common_ run is contiguous for
   * 19 fields.
   */
  public static final int common_full_open_on_phone = 0x7f08019b;

  public static final int common_google_signin_btn_icon_dark = 0x7f08019c;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f08019d;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f08019e;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08019f;

  public static final int common_google_signin_btn_icon_disabled = 0x7f0801a0;

  public static final int common_google_signin_btn_icon_light = 0x7f0801a1;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f0801a2;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f0801a3;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0801a4;

  public static final int common_google_signin_btn_text_dark = 0x7f0801a5;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0801a6;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f0801a7;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0801a8;

  public static final int common_google_signin_btn_text_disabled = 0x7f0801a9;

  public static final int common_google_signin_btn_text_light = 0x7f0801aa;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0801ab;

  public static final int common_google_signin_btn_text_light_normal = 0x7f0801ac;

  /**
   * Ends that run: 0x7f0801ad - 0x7f08019b = 0x12 = 18 steps, which matches the 19 fields.
   */
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0801ad;

  /**
   * Hole of 7 after 0x7f0801ad; the five design_ fields then run contiguously from 0x7f0801b5 to
   * 0x7f0801b9.
   */
  public static final int design_fab_background = 0x7f0801b5;

  public static final int design_ic_visibility = 0x7f0801b6;

  public static final int design_ic_visibility_off = 0x7f0801b7;

  public static final int design_password_eye = 0x7f0801b8;

  public static final int design_snackbar_background = 0x7f0801b9;

  /**
   * 0x7f080225 - 0x7f0801b9 = 0x6c = 108, so the 107 values in between are not declared here.
   */
  public static final int googleg_disabled_color_18 = 0x7f080225;

  public static final int googleg_standard_color_18 = 0x7f080226;

  /**
   * 0x7f08025b - 0x7f080226 = 0x35 = 53, a hole of 52. The ic_ names below are not one contiguous
   * run; small holes appear inside them, so sharing a prefix does not mean sharing a range.
   */
  public static final int ic_arrow_back_black_24 = 0x7f08025b;

  public static final int ic_call_answer = 0x7f08025c;

  public static final int ic_call_answer_low = 0x7f08025d;

  public static final int ic_call_answer_video = 0x7f08025e;

  public static final int ic_call_answer_video_low = 0x7f08025f;

  public static final int ic_call_decline = 0x7f080260;

  public static final int ic_call_decline_low = 0x7f080261;

  /**
   * Four values, 0x7f080262 through 0x7f080265, are skipped between the previous field and this
   * one.
   */
  public static final int ic_clear_black_24 = 0x7f080266;

  public static final int ic_clock_black_24dp = 0x7f080267;

  /**
   * Skips only 0x7f080268.
   */
  public static final int ic_expand_less_22px = 0x7f080269;

  public static final int ic_expand_more_22px = 0x7f08026a;

  /**
   * 0x7f080270 follows 0x7f08026a, skipping the five values between them.
   */
  public static final int ic_keyboard_black_24dp = 0x7f080270;

  /**
   * Skips 0x7f080271 and 0x7f080272; the next eight fields then run contiguously to 0x7f08027a.
   */
  public static final int ic_m3_chip_check = 0x7f080273;

  public static final int ic_m3_chip_checked_circle = 0x7f080274;

  public static final int ic_m3_chip_close = 0x7f080275;

  public static final int ic_mtrl_arrow_circle = 0x7f080276;

  public static final int ic_mtrl_checked_circle = 0x7f080277;

  public static final int ic_mtrl_chip_checked_black = 0x7f080278;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080279;

  public static final int ic_mtrl_chip_close_circle = 0x7f08027a;

  /**
   * Skips the three values 0x7f08027b to 0x7f08027d.
   */
  public static final int ic_search_black_24 = 0x7f08027e;

  /**
   * 0x7f0802c7 - 0x7f08027e = 0x49 = 73, a hole of 72, and this field stands alone before another
   * one-value hole.
   */
  public static final int logo_play_prism_24dp = 0x7f0802c7;

  /**
   * Starts the m3_ run at 0x7f0802c9 after skipping 0x7f0802c8; the run has 35 contiguous fields.
   */
  public static final int m3_action_bar_item_background = 0x7f0802c9;

  public static final int m3_avd_hide_password = 0x7f0802ca;

  public static final int m3_avd_show_password = 0x7f0802cb;

  public static final int m3_bottom_sheet_drag_handle = 0x7f0802cc;

  public static final int m3_default_action_bar_item_background = 0x7f0802cd;

  public static final int m3_default_control_background = 0x7f0802ce;

  public static final int m3_default_item_background = 0x7f0802cf;

  public static final int m3_default_item_background_borderless = 0x7f0802d0;

  public static final int m3_default_list_selector_background = 0x7f0802d1;

  public static final int m3_focus_ring_action_bar_item_background = 0x7f0802d2;

  public static final int m3_focus_ring_control_background = 0x7f0802d3;

  public static final int m3_focus_ring_framework_button_background = 0x7f0802d4;

  public static final int m3_focus_ring_framework_button_background_borderless = 0x7f0802d5;

  public static final int m3_focus_ring_framework_button_background_shape = 0x7f0802d6;

  public static final int m3_focus_ring_framework_checkbox_background = 0x7f0802d7;

  public static final int m3_focus_ring_item_background = 0x7f0802d8;

  public static final int m3_focus_ring_item_background_borderless = 0x7f0802d9;

  public static final int m3_focus_ring_list_selector_background = 0x7f0802da;

  public static final int m3_focus_ring_toolbar_action_bar_item_background = 0x7f0802db;

  public static final int m3_focus_ring_toolbar_selectable_item_background = 0x7f0802dc;

  public static final int m3_focus_ring_toolbar_selectable_item_background_borderless = 0x7f0802dd;

  public static final int m3_ic_check_24px = 0x7f0802de;

  public static final int m3_overflow_item_checkbox = 0x7f0802df;

  public static final int m3_password_eye = 0x7f0802e0;

  public static final int m3_popupmenu_background_overlay = 0x7f0802e1;

  public static final int m3_radiobutton_ripple = 0x7f0802e2;

  public static final int m3_selectable_item_background = 0x7f0802e3;

  public static final int m3_selectable_item_background_borderless = 0x7f0802e4;

  public static final int m3_selection_control_ripple = 0x7f0802e5;

  public static final int m3_split_button_chevron_avd = 0x7f0802e6;

  public static final int m3_tabs_background = 0x7f0802e7;

  public static final int m3_tabs_line_indicator = 0x7f0802e8;

  public static final int m3_tabs_rounded_line_indicator = 0x7f0802e9;

  public static final int m3_tabs_transparent_background = 0x7f0802ea;

  /**
   * Last m3_ field: 0x7f0802eb - 0x7f0802c9 = 0x22 = 34 steps, so 35 fields.
   */
  public static final int m3_toolbar_navigation_circle_background = 0x7f0802eb;

  /**
   * Skips three values after 0x7f0802eb; the ten material_ fields then run from 0x7f0802ef to
   * 0x7f0802f8.
   */
  public static final int material_cursor_drawable = 0x7f0802ef;

  public static final int material_ic_calendar_black_24dp = 0x7f0802f0;

  public static final int material_ic_clear_black_24dp = 0x7f0802f1;

  public static final int material_ic_edit_black_24dp = 0x7f0802f2;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0802f3;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0802f4;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0802f5;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0802f6;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0802f7;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802f8;

  /**
   * 0x7f08031c - 0x7f0802f8 = 0x24 = 36, a hole of 35, followed by 38 contiguous mtrl_ fields up
   * to 0x7f080341.
   */
  public static final int mtrl_bottomsheet_drag_handle = 0x7f08031c;

  public static final int mtrl_checkbox_button = 0x7f08031d;

  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f08031e;

  public static final int mtrl_checkbox_button_icon = 0x7f08031f;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080320;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080321;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080322;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080323;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080324;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080325;

  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f080326;

  public static final int mtrl_close_24px = 0x7f080327;

  public static final int mtrl_dialog_background = 0x7f080328;

  public static final int mtrl_dropdown_arrow = 0x7f080329;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08032a;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08032b;

  public static final int mtrl_ic_cancel = 0x7f08032c;

  public static final int mtrl_ic_check_mark = 0x7f08032d;

  public static final int mtrl_ic_checkbox_checked = 0x7f08032e;

  public static final int mtrl_ic_checkbox_unchecked = 0x7f08032f;

  public static final int mtrl_ic_error = 0x7f080330;

  public static final int mtrl_ic_indeterminate = 0x7f080331;

  public static final int mtrl_navigation_bar_item_background = 0x7f080332;

  public static final int mtrl_popupmenu_background = 0x7f080333;

  public static final int mtrl_popupmenu_background_overlay = 0x7f080334;

  public static final int mtrl_switch_thumb = 0x7f080335;

  public static final int mtrl_switch_thumb_checked = 0x7f080336;

  public static final int mtrl_switch_thumb_checked_pressed = 0x7f080337;

  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f080338;

  public static final int mtrl_switch_thumb_pressed = 0x7f080339;

  /**
   * Not the same entry as mtrl_switch_thumb_checked_pressed: word order in these names matters,
   * and the two values are 0x7f080337 and 0x7f08033a.
   */
  public static final int mtrl_switch_thumb_pressed_checked = 0x7f08033a;

  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f08033b;

  public static final int mtrl_switch_thumb_unchecked = 0x7f08033c;

  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f08033d;

  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f08033e;

  public static final int mtrl_switch_track = 0x7f08033f;

  public static final int mtrl_switch_track_decoration = 0x7f080340;

  /**
   * Closes the mtrl_ run: 0x7f080341 - 0x7f08031c = 0x25 = 37 steps, so 38 fields.
   */
  public static final int mtrl_tabs_default_indicator = 0x7f080341;

  /**
   * Eleven values, 0x7f080342 through 0x7f08034c, lie between the last mtrl_ field and this one.
   */
  public static final int navigation_empty_icon = 0x7f08034d;

  /**
   * Skips 0x7f08034e. From here the notification_ and notify_ fields and the two offline_ fields
   * form one contiguous block up to 0x7f08035d.
   */
  public static final int notification_action_background = 0x7f08034f;

  public static final int notification_bg = 0x7f080350;

  public static final int notification_bg_low = 0x7f080351;

  public static final int notification_bg_low_normal = 0x7f080352;

  public static final int notification_bg_low_pressed = 0x7f080353;

  public static final int notification_bg_normal = 0x7f080354;

  public static final int notification_bg_normal_pressed = 0x7f080355;

  public static final int notification_icon_background = 0x7f080356;

  public static final int notification_oversize_large_icon_bg = 0x7f080357;

  public static final int notification_template_icon_bg = 0x7f080358;

  public static final int notification_template_icon_low_bg = 0x7f080359;

  public static final int notification_tile_bg = 0x7f08035a;

  /**
   * Different prefix but the same run: 0x7f08035b is one above the previous field, and the two
   * fields after it keep stepping by one.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f08035b;

  public static final int offline_dialog_background = 0x7f08035c;

  public static final int offline_dialog_default_icon_42dp = 0x7f08035d;

  /**
   * 0x7f0803eb - 0x7f08035d = 0x8e = 142, so 141 values between them are undeclared.
   */
  public static final int shape_green_action_bg = 0x7f0803eb;

  /**
   * 0x7f080431 - 0x7f0803eb = 0x46 = 70; this field and the next are adjacent.
   */
  public static final int shape_share_ad_bg = 0x7f080431;

  public static final int shape_share_ad_show_bg = 0x7f080432;

  /**
   * 0x7f08046c - 0x7f080432 = 0x3a = 58, a hole of 57; this field stands alone.
   */
  public static final int test_level_drawable = 0x7f08046c;

  /**
   * 0x7f0804a3 - 0x7f08046c = 0x37 = 55, a hole of 54; the two tooltip_ fields are adjacent.
   */
  public static final int tooltip_frame_dark = 0x7f0804a3;

  public static final int tooltip_frame_light = 0x7f0804a4;

  /**
   * Skips 0x7f0804a5 and 0x7f0804a6, then opens the last run: 104 tt_ fields with no hole, ending
   * at 0x7f08050e.
   */
  public static final int tt_ad_arrow_backward = 0x7f0804a7;

  public static final int tt_ad_arrow_forward = 0x7f0804a8;

  public static final int tt_ad_arrow_right = 0x7f0804a9;

  public static final int tt_ad_bg_header_gradient = 0x7f0804aa;

  public static final int tt_ad_close_backup = 0x7f0804ab;

  /**
   * The _300_250 and _320_50 suffixes are only part of the names; the two values are simply
   * consecutive, 0x7f0804ac and 0x7f0804ad.
   */
  public static final int tt_ad_closed_background_300_250 = 0x7f0804ac;

  public static final int tt_ad_closed_background_320_50 = 0x7f0804ad;

  public static final int tt_ad_feedback = 0x7f0804ae;

  public static final int tt_ad_feedback_new = 0x7f0804af;

  public static final int tt_ad_link = 0x7f0804b0;

  public static final int tt_ad_logo = 0x7f0804b1;

  public static final int tt_ad_refresh = 0x7f0804b2;

  public static final int tt_ad_threedots = 0x7f0804b3;

  public static final int tt_ad_xmark = 0x7f0804b4;

  public static final int tt_ad_zoom_down = 0x7f0804b5;

  public static final int tt_ad_zoom_up = 0x7f0804b6;

  public static final int tt_app_open_top_bg = 0x7f0804b7;

  public static final int tt_back = 0x7f0804b8;

  public static final int tt_blue_hand = 0x7f0804b9;

  public static final int tt_button_back = 0x7f0804ba;

  public static final int tt_button_blue_back = 0x7f0804bb;

  public static final int tt_close_btn = 0x7f0804bc;

  public static final int tt_close_move_details_normal = 0x7f0804bd;

  public static final int tt_close_move_details_pressed = 0x7f0804be;

  public static final int tt_dislike_icon = 0x7f0804bf;

  /**
   * The trailing 2 is not an offset; the value is one above tt_dislike_icon only because the two
   * are neighbours in this hole-free run.
   */
  public static final int tt_dislike_icon2 = 0x7f0804c0;

  public static final int tt_dislike_toast = 0x7f0804c1;

  public static final int tt_enlarge_video = 0x7f0804c2;

  public static final int tt_history_empty_icon = 0x7f0804c3;

  public static final int tt_history_placeholder = 0x7f0804c4;

  public static final int tt_history_titlebar_delete = 0x7f0804c5;

  public static final int tt_item_background_material = 0x7f0804c6;

  public static final int tt_lefterbackicon_titlebar = 0x7f0804c7;

  public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f0804c8;

  public static final int tt_lefterbackicon_titlebar_press = 0x7f0804c9;

  public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f0804ca;

  public static final int tt_loading = 0x7f0804cb;

  public static final int tt_more_browser_icon = 0x7f0804cc;

  public static final int tt_more_copy_icon = 0x7f0804cd;

  public static final int tt_more_history_icon = 0x7f0804ce;

  public static final int tt_more_privacy_icon = 0x7f0804cf;

  public static final int tt_more_report_icon = 0x7f0804d0;

  public static final int tt_more_retry_icon = 0x7f0804d1;

  public static final int tt_mute = 0x7f0804d2;

  public static final int tt_new_pause_video = 0x7f0804d3;

  public static final int tt_new_pause_video_press = 0x7f0804d4;

  public static final int tt_new_play_video = 0x7f0804d5;

  public static final int tt_normalscreen_loading = 0x7f0804d6;

  public static final int tt_pangle_ad_close_drawable = 0x7f0804d7;

  public static final int tt_refreshing_video_textpage_normal = 0x7f0804d8;

  public static final int tt_refreshing_video_textpage_pressed = 0x7f0804d9;

  public static final int tt_report_ad_arrow = 0x7f0804da;

  public static final int tt_reward_full_feedback = 0x7f0804db;

  public static final int tt_reward_full_mute = 0x7f0804dc;

  public static final int tt_reward_full_unmute = 0x7f0804dd;

  public static final int tt_shadow_fullscreen_top = 0x7f0804de;

  public static final int tt_shadow_lefterback_titlebar = 0x7f0804df;

  public static final int tt_shadow_lefterback_titlebar_press = 0x7f0804e0;

  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f0804e1;

  public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f0804e2;

  public static final int tt_shrink_fullscreen = 0x7f0804e3;

  public static final int tt_shrink_video = 0x7f0804e4;

  public static final int tt_skip_btn = 0x7f0804e5;

  public static final int tt_splash_hand = 0x7f0804e6;

  public static final int tt_splash_hand2 = 0x7f0804e7;

  public static final int tt_splash_rock = 0x7f0804e8;

  public static final int tt_splash_shake_hand = 0x7f0804e9;

  public static final int tt_splash_slide_right_bg = 0x7f0804ea;

  public static final int tt_splash_slide_right_circle = 0x7f0804eb;

  public static final int tt_splash_slide_up_10 = 0x7f0804ec;

  public static final int tt_splash_slide_up_arrow = 0x7f0804ed;

  public static final int tt_splash_slide_up_bg = 0x7f0804ee;

  public static final int tt_splash_slide_up_circle = 0x7f0804ef;

  public static final int tt_splash_slide_up_finger = 0x7f0804f0;

  public static final int tt_splash_twist = 0x7f0804f1;

  public static final int tt_splash_unlock_btn_bg = 0x7f0804f2;

  public static final int tt_splash_unlock_icon_empty = 0x7f0804f3;

  public static final int tt_splash_unlock_image_arrow = 0x7f0804f4;

  public static final int tt_splash_unlock_image_go = 0x7f0804f5;

  public static final int tt_star = 0x7f0804f6;

  public static final int tt_star_thick = 0x7f0804f7;

  public static final int tt_star_thick_dark = 0x7f0804f8;

  public static final int tt_suggestion_logo = 0x7f0804f9;

  public static final int tt_titlebar_backward = 0x7f0804fa;

  public static final int tt_titlebar_close_drawable = 0x7f0804fb;

  public static final int tt_titlebar_close_for_dark = 0x7f0804fc;

  public static final int tt_titlebar_close_new = 0x7f0804fd;

  public static final int tt_titlebar_close_press = 0x7f0804fe;

  public static final int tt_titlebar_close_press_for_dark = 0x7f0804ff;

  public static final int tt_titlebar_forward = 0x7f080500;

  public static final int tt_titlebar_lock = 0x7f080501;

  public static final int tt_ugen_rating_star = 0x7f080502;

  public static final int tt_unmute = 0x7f080503;

  public static final int tt_up_slide = 0x7f080504;

  public static final int tt_user = 0x7f080505;

  public static final int tt_user_info = 0x7f080506;

  public static final int tt_video_close_drawable = 0x7f080507;

  public static final int tt_white_hand = 0x7f080508;

  public static final int tt_white_lefterbackicon_titlebar = 0x7f080509;

  public static final int tt_white_lefterbackicon_titlebar_press = 0x7f08050a;

  public static final int tt_white_righterbackicon_titlebar = 0x7f08050b;

  public static final int tt_white_slide_up = 0x7f08050c;

  public static final int tt_wriggle_union = 0x7f08050d;

  /**
   * Highest value: 0x7f08050e - 0x7f0804a7 = 0x67 = 103 steps, so 104 tt_ fields. Overall the
   * class declares 399 fields across a span of 0x50e - 0x38 + 1 = 1239 values.
   */
  public static final int tt_wriggle_union_white = 0x7f08050e;

  /**
   * Private and empty, so no instance can be made from outside the class. With the class final, no
   * subclass can call it either, which leaves reading the static fields as the only use.
   */
  private R$drawable() {}
}
