/*
 * Gives a fixed int value to each identifier name, so other code can name an identifier instead of
 * writing the raw number, for example R$id.btn_ok instead of 2131362109. The class holds only
 * public static final int fields and a private constructor, so it has no state that changes, no
 * methods to call and no call order to follow. Every field is set from a literal, which makes it a
 * compile-time constant that the compiler copies into any class that reads it. Reading through the
 * listing, the values rise in the same order as the names sorted by character code, and there are
 * gaps between them.
 */
package biz.renvania.component;

/**
 * Being final, the class cannot be subclassed, and with its private constructor it cannot be
 * instantiated, so its fields can only be read statically through the class name. Each field is
 * initialised from an int literal, so each is a constant expression. That lets callers use these
 * names as case labels in a switch statement, which plain static fields set at runtime could not
 * be. It also means a caller compiled against these values keeps its own copy and does not see a
 * later change here until it is recompiled.
 */
public final class R$id {
    /**
     * These first two entries sit next to each other, 2131361793 and 2131361794, and both come
     * before every lowercase name. The values follow character-code order, and in that order
     * uppercase letters come before lowercase letters, so the all-caps names start the listing.
     */
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    /**
     * The value jumps from 2131361794 on the line above to 2131361800 here, so 2131361795 through
     * 2131361799 belong to no field in this class. Because the values have holes, subtracting a
     * base value does not give a compact index. Any array or table keyed on these numbers has to
     * be sized for the whole span or use a map instead.
     */
    public static final int CropOverlayView = 2131361800;
    public static final int CropProgressBar = 2131361801;
    public static final int FrameLayout1 = 2131361803;
    /**
     * This mixed-case name still falls among the uppercase entries, at 2131361804, between
     * FrameLayout1 at 2131361803 and NO_DEBUG at 2131361806. Ordering goes by the character code
     * of each letter, and 'I' sorts before 'N', regardless of the lowercase letters that follow.
     */
    public static final int ImageView_image = 2131361804;
    public static final int NO_DEBUG = 2131361806;
    /**
     * The three SHOW_ names run 2131361808, 2131361809 and 2131361810 with no gaps, while NO_DEBUG
     * just above is at 2131361806, two below SHOW_ALL. A check for "any SHOW_ value" could
     * therefore test the range 2131361808 to 2131361810. Such a check would need to be revisited
     * if a name that sorts between them were ever added here.
     */
    public static final int SHOW_ALL = 2131361808;
    public static final int SHOW_PATH = 2131361809;
    public static final int SHOW_PROGRESS = 2131361810;
    public static final int TOP_END = 2131361812;
    public static final int TOP_START = 2131361813;
    /**
     * This is the first lowercase name and comes after the last uppercase one, TOP_START at
     * 2131361813, with a gap of two values in between.
     */
    public static final int accelerate = 2131361816;
    public static final int accessibility_action_clickable_span = 2131361817;
    /**
     * The 32 numbered names from _0 to _31 take the 32 values 2131361818 to 2131361849 in a row.
     * In this class that range holds exactly these fields: the name just above is 2131361817 and
     * the one after _9 is 2131361851. Within the block, the numbering follows the text of the
     * suffix, not its number. So _10 (2131361820) comes right after _1 (2131361819), and the value
     * for a given suffix cannot be found by adding that suffix to the value of _0.
     */
    public static final int accessibility_custom_action_0 = 2131361818;
    public static final int accessibility_custom_action_1 = 2131361819;
    /**
     * This is the worked case of text ordering: "_10" sorts after "_1" and before "_2". That makes
     * _10 equal 2131361820, which is _0 plus 2. Code that computes _0 + n to reach the action
     * numbered n would get _10 when it asks for n = 2.
     */
    public static final int accessibility_custom_action_10 = 2131361820;
    public static final int accessibility_custom_action_11 = 2131361821;
    public static final int accessibility_custom_action_12 = 2131361822;
    public static final int accessibility_custom_action_13 = 2131361823;
    public static final int accessibility_custom_action_14 = 2131361824;
    public static final int accessibility_custom_action_15 = 2131361825;
    public static final int accessibility_custom_action_16 = 2131361826;
    public static final int accessibility_custom_action_17 = 2131361827;
    public static final int accessibility_custom_action_18 = 2131361828;
    public static final int accessibility_custom_action_19 = 2131361829;
    /**
     * _2 is 2131361830, twelve above _0 (2131361818), because the eleven names _10 through _19
     * sort between _1 and _2. Looking up a numbered action therefore needs an explicit table from
     * suffix to field, not arithmetic.
     */
    public static final int accessibility_custom_action_2 = 2131361830;
    public static final int accessibility_custom_action_20 = 2131361831;
    public static final int accessibility_custom_action_21 = 2131361832;
    public static final int accessibility_custom_action_22 = 2131361833;
    public static final int accessibility_custom_action_23 = 2131361834;
    public static final int accessibility_custom_action_24 = 2131361835;
    public static final int accessibility_custom_action_25 = 2131361836;
    public static final int accessibility_custom_action_26 = 2131361837;
    public static final int accessibility_custom_action_27 = 2131361838;
    public static final int accessibility_custom_action_28 = 2131361839;
    public static final int accessibility_custom_action_29 = 2131361840;
    public static final int accessibility_custom_action_3 = 2131361841;
    public static final int accessibility_custom_action_30 = 2131361842;
    /**
     * _31 at 2131361843 is followed directly by _4 at 2131361844, since "_31" sorts before "_4".
     * The block's largest suffix therefore sits in the middle of the range rather than at its end.
     */
    public static final int accessibility_custom_action_31 = 2131361843;
    public static final int accessibility_custom_action_4 = 2131361844;
    public static final int accessibility_custom_action_5 = 2131361845;
    public static final int accessibility_custom_action_6 = 2131361846;
    public static final int accessibility_custom_action_7 = 2131361847;
    public static final int accessibility_custom_action_8 = 2131361848;
    /**
     * _9 closes the numbered block at 2131361849, the top of the 32-value range that starts at _0.
     * Nothing in this class has 2131361850, so a range test from 2131361818 to 2131361849 matches
     * these 32 fields and no others here.
     */
    public static final int accessibility_custom_action_9 = 2131361849;
    /**
     * 2131361851 follows the numbered block with 2131361850 unused, another example of the holes
     * between values.
     */
    public static final int action0 = 2131361851;
    public static final int action_bar = 2131361855;
    public static final int action_bar_activity_content = 2131361856;
    public static final int action_bar_container = 2131361857;
    public static final int action_bar_root = 2131361858;
    public static final int action_bar_spinner = 2131361859;
    public static final int action_bar_subtitle = 2131361860;
    public static final int action_bar_title = 2131361861;
    public static final int action_container = 2131361863;
    public static final int action_context_bar = 2131361864;
    public static final int action_divider = 2131361865;
    public static final int action_image = 2131361866;
    public static final int action_menu_divider = 2131361868;
    public static final int action_menu_presenter = 2131361869;
    public static final int action_mode_bar = 2131361870;
    public static final int action_mode_bar_stub = 2131361871;
    public static final int action_mode_close_button = 2131361872;
    public static final int action_text = 2131361874;
    public static final int actions = 2131361875;
    public static final int activity_chooser_view_content = 2131361878;
    /**
     * add is 2131361890, twelve above activity_chooser_view_content at 2131361878 on the line
     * before. Neighbouring lines can be far apart in value, so the position of a line in this
     * listing says nothing exact about how far apart two values are.
     */
    public static final int add = 2131361890;
    public static final int alertTitle = 2131361906;
    public static final int aligned = 2131361911;
    public static final int alignment_centre_fl = 2131361912;
    public static final int alignment_centre_img = 2131361913;
    public static final int alignment_left_fl = 2131361914;
    public static final int alignment_left_img = 2131361915;
    public static final int alignment_right_fl = 2131361916;
    public static final int alignment_right_img = 2131361917;
    public static final int all = 2131361918;
    public static final int all_apply = 2131361920;
    public static final int anim_text_bottom_view = 2131361932;
    public static final int animateToEnd = 2131361933;
    public static final int animateToStart = 2131361934;
    public static final int arc = 2131361955;
    public static final int asConfigured = 2131361958;
    public static final int async = 2131361959;
    public static final int auto = 2131361962;
    public static final int autoComplete = 2131361963;
    public static final int autoCompleteToEnd = 2131361964;
    public static final int autoCompleteToStart = 2131361965;
    /**
     * Several near-identical names in this class have different values: back_btn here, btn_back
     * (2131362040), button_back (2131362188) and button_label_back (2131362193). They are separate
     * identifiers, and swapping one for another compiles without error but refers to a different
     * number.
     */
    public static final int back_btn = 2131361973;
    public static final int back_image = 2131361974;
    public static final int barrier = 2131361985;
    public static final int baseline = 2131361986;
    public static final int bg_alpha = 2131361991;
    public static final int bg_color_gallery = 2131361994;
    public static final int bg_texture_gallery = 2131362002;
    public static final int blocking = 2131362009;
    public static final int bottom = 2131362012;
    public static final int bottom_back = 2131362014;
    public static final int bottom_finish = 2131362017;
    public static final int bottom_image_view = 2131362018;
    public static final int bottom_left_dot = 2131362020;
    public static final int bottom_right_dot = 2131362021;
    public static final int bounce = 2131362026;
    /**
     * btn_back sits at 2131362040, 67 above back_btn at 2131361973. The gap comes from where
     * "btn_" and "back_" fall in the sort order, not from any relation between the two names.
     */
    public static final int btn_back = 2131362040;
    public static final int btn_bg_color = 2131362045;
    /**
     * The cancel-related names are spread out: btn_cancel 2131362048, cancel_action 2131362214 and
     * cancel_button 2131362215. Only the last two are next to each other, because their names
     * share the prefix "cancel_".
     */
    public static final int btn_cancel = 2131362048;
    public static final int btn_close = 2131362052;
    public static final int btn_color_border = 2131362054;
    public static final int btn_color_shadow = 2131362055;
    public static final int btn_color_text = 2131362056;
    public static final int btn_done = 2131362069;
    public static final int btn_label_label = 2131362090;
    public static final int btn_label_love = 2131362091;
    public static final int btn_label_new_year = 2131362092;
    public static final int btn_ok = 2131362109;
    public static final int btn_setting_alignment = 2131362135;
    public static final int btn_setting_shadow = 2131362136;
    public static final int btn_start = 2131362147;
    public static final int btn_use = 2131362175;
    public static final int buttonPanel = 2131362187;
    public static final int button_back = 2131362188;
    public static final int button_basic_Stroke = 2131362190;
    /**
     * The shadow names run as pairs, each plain name followed directly by its _img name:
     * button_bottom_shadow 2131362191 and button_bottom_shadow_img 2131362192, left_bottom at
     * 2131362195 and 2131362196, and left_top at 2131362197 and 2131362198. This holds because
     * appending "_img" keeps a name ahead of the next different name in sort order. The
     * right_bottom pair starts at 2131362200, leaving 2131362199 unused.
     */
    public static final int button_bottom_shadow = 2131362191;
    public static final int button_bottom_shadow_img = 2131362192;
    public static final int button_label_back = 2131362193;
    public static final int button_label_ok = 2131362194;
    public static final int button_left_bottom_shadow = 2131362195;
    public static final int button_left_bottom_shadow_img = 2131362196;
    public static final int button_left_top_shadow = 2131362197;
    public static final int button_left_top_shadow_img = 2131362198;
    public static final int button_right_bottom_shadow = 2131362200;
    public static final int button_right_bottom_shadow_img = 2131362201;
    public static final int button_right_top_shadow = 2131362202;
    public static final int button_right_top_shadow_img = 2131362203;
    public static final int button_top_shadow = 2131362205;
    public static final int button_top_shadow_img = 2131362206;
    /**
     * The three underline names take 2131362207, 2131362208 and 2131362209 in a row. They sort by
     * the word after "button_underline_": dashed, double, single.
     */
    public static final int button_underline_dashed = 2131362207;
    public static final int button_underline_double = 2131362208;
    public static final int button_underline_single = 2131362209;
    public static final int cancel_action = 2131362214;
    public static final int cancel_button = 2131362215;
    public static final int center = 2131362222;
    public static final int centerCrop = 2131362223;
    public static final int centerInside = 2131362224;
    public static final int center_horizontal = 2131362225;
    public static final int center_vertical = 2131362227;
    public static final int chain = 2131362230;
    public static final int checkbox = 2131362238;
    public static final int checked = 2131362239;
    public static final int chronometer = 2131362241;
    public static final int circle_center = 2131362243;
    public static final int circular_bubble = 2131362244;
    public static final int clear_text = 2131362247;
    public static final int clip_horizontal = 2131362249;
    public static final int clip_vertical = 2131362250;
    public static final int clockwise = 2131362251;
    /**
     * color1Image is 2131362258 and color2Image 2131362259. Here the digit is a single character,
     * so text order and number order agree and the two values are consecutive.
     */
    public static final int color1Image = 2131362258;
    public static final int color2Image = 2131362259;
    public static final int color_gallery_view = 2131362263;
    public static final int color_grid = 2131362264;
    public static final int color_picker_view = 2131362266;
    public static final int concentration_regulation_layout = 2131362271;
    public static final int confirm_button = 2131362272;
    public static final int container = 2131362275;
    public static final int content = 2131362285;
    public static final int contentPanel = 2131362286;
    public static final int contiguous = 2131362293;
    public static final int coordinator = 2131362298;
    public static final int cos = 2131362299;
    public static final int counterclockwise = 2131362301;
    public static final int current_duration = 2131362306;
    public static final int custom = 2131362308;
    public static final int customPanel = 2131362309;
    public static final int cut = 2131362310;
    public static final int date_picker_actions = 2131362321;
    public static final int decelerate = 2131362322;
    public static final int decelerateAndComplete = 2131362323;
    public static final int decor_content_parent = 2131362324;
    public static final int default_activity_button = 2131362325;
    public static final int deltaRelative = 2131362328;
    public static final int design_bottom_sheet = 2131362331;
    public static final int design_menu_item_action_area = 2131362332;
    public static final int design_menu_item_action_area_stub = 2131362333;
    public static final int design_menu_item_text = 2131362334;
    public static final int design_navigation_view = 2131362335;
    public static final int dialog_button = 2131362340;
    public static final int dialog_image = 2131362348;
    public static final int dialog_message = 2131362350;
    public static final int dialog_negative_button = 2131362351;
    public static final int dialog_positive_button = 2131362352;
    public static final int disjoint = 2131362361;
    public static final int divider = 2131362362;
    public static final int dragDown = 2131362381;
    public static final int dragEnd = 2131362382;
    public static final int dragLeft = 2131362383;
    public static final int dragRight = 2131362384;
    public static final int dragStart = 2131362385;
    public static final int dragUp = 2131362386;
    public static final int dropdown_menu = 2131362390;
    public static final int easeIn = 2131362392;
    public static final int easeInOut = 2131362393;
    public static final int easeOut = 2131362394;
    public static final int editText1 = 2131362397;
    public static final int edit_label_layout = 2131362404;
    public static final int edit_layout = 2131362405;
    public static final int edit_query = 2131362409;
    public static final int edit_text = 2131362410;
    /**
     * The name is used exactly as declared; any reference has to match its spelling. Its value,
     * 2131362426, comes after edit_text at 2131362410 because "ei" sorts after "ed".
     */
    public static final int eidt_label_toor_layout = 2131362426;
    public static final int elastic = 2131362427;
    public static final int end = 2131362430;
    public static final int endToStart = 2131362431;
    public static final int end_padder = 2131362432;
    public static final int expand_activities_button = 2131362491;
    public static final int expanded_menu = 2131362492;
    public static final int fade = 2131362494;
    public static final int fade_icon = 2131362495;
    public static final int fade_in = 2131362496;
    public static final int fade_layout = 2131362497;
    public static final int fade_out = 2131362498;
    public static final int fade_text = 2131362499;
    public static final int fill = 2131362504;
    public static final int fill_horizontal = 2131362505;
    public static final int fill_vertical = 2131362506;
    public static final int filled = 2131362507;
    public static final int filter_adjust_txt = 2131362509;
    public static final int filter_alpha = 2131362510;
    public static final int filter_item = 2131362512;
    public static final int filter_list = 2131362513;
    public static final int filter_name = 2131362514;
    public static final int filter_selected = 2131362515;
    public static final int filter_tab = 2131362516;
    public static final int fitCenter = 2131362519;
    public static final int fixed = 2131362525;
    public static final int flClear = 2131362528;
    public static final int fl_alignment = 2131362529;
    public static final int fl_shadow = 2131362537;
    public static final int fl_text_layout = 2131362538;
    public static final int flip = 2131362539;
    public static final int floating = 2131362540;
    public static final int font_name1 = 2131362550;
    public static final int forever = 2131362557;
    public static final int fragment_container_view_tag = 2131362562;
    public static final int free_area = 2131362565;
    public static final int gallery = 2131362574;
    public static final int gallerybottom = 2131362576;
    public static final int gallerytop = 2131362577;
    public static final int ghost_view = 2131362583;
    public static final int ghost_view_holder = 2131362584;
    public static final int glide_custom_view_target_tag = 2131362600;
    public static final int gone = 2131362602;
    public static final int gradientImage = 2131362626;
    public static final int group_divider = 2131362631;
    public static final int guideline = 2131362634;
    public static final int header_title = 2131362647;
    public static final int hex_val = 2131362654;
    public static final int home = 2131362659;
    public static final int honorRequest = 2131362662;
    public static final int icon = 2131362667;
    public static final int icon_group = 2131362670;
    public static final int ignore = 2131362676;
    public static final int ignoreRequest = 2131362677;
    /**
     * These names show that uppercase letters sort before underscore: imageBackGround 2131362679,
     * imageDownload 2131362680, imageView 2131362681 and imageView2 to imageView4 up to 2131362684
     * all come before image_finish at 2131362685. The character codes of 'B', 'D' and 'V' are all
     * below that of '_'.
     */
    public static final int image = 2131362678;
    public static final int imageBackGround = 2131362679;
    public static final int imageDownload = 2131362680;
    public static final int imageView = 2131362681;
    public static final int imageView2 = 2131362682;
    public static final int imageView3 = 2131362683;
    public static final int imageView4 = 2131362684;
    public static final int image_finish = 2131362685;
    public static final int image_left_dot = 2131362686;
    public static final int image_right_dot = 2131362688;
    public static final int image_view = 2131362689;
    public static final int imgItemSelect = 2131362693;
    public static final int img_down = 2131362709;
    public static final int img_load = 2131362721;
    public static final int img_res = 2131362738;
    public static final int img_select = 2131362742;
    public static final int info = 2131362785;
    public static final int invisible = 2131362794;
    public static final int inward = 2131362795;
    public static final int italic = 2131362798;
    public static final int item_blur_mask = 2131362799;
    public static final int item_icon = 2131362801;
    public static final int item_image = 2131362802;
    public static final int item_layout = 2131362803;
    public static final int item_mask = 2131362805;
    public static final int item_text = 2131362810;
    public static final int item_touch_helper_previous_elevation = 2131362812;
    public static final int iv_combined_preview = 2131362816;
    public static final int jumpToEnd = 2131362824;
    public static final int jumpToStart = 2131362825;
    public static final int label_bottom_bar_fl = 2131362826;
    public static final int label_fixed_view = 2131362827;
    /**
     * label_ic_1 through label_ic_7 take 2131362828 to 2131362834 with no gaps. With single-digit
     * suffixes, label_ic_1 + (n - 1) gives label_ic_n for n from 1 to 7; for example, n = 5 gives
     * 2131362832. This arithmetic holds only inside that range, and the next value, 2131362835, is
     * used by no field here.
     */
    public static final int label_ic_1 = 2131362828;
    public static final int label_ic_2 = 2131362829;
    public static final int label_ic_3 = 2131362830;
    public static final int label_ic_4 = 2131362831;
    public static final int label_ic_5 = 2131362832;
    public static final int label_ic_6 = 2131362833;
    public static final int label_ic_7 = 2131362834;
    /**
     * label_view_pager is 2131362836, two above label_ic_7. A computed label_ic_1 + 7 would be
     * 2131362835, which no field in this class holds, so an arithmetic step past the seventh icon
     * reaches no name defined here.
     */
    public static final int label_view_pager = 2131362836;
    public static final int labeled = 2131362837;
    public static final int layout = 2131362839;
    public static final int layout_buttons = 2131362842;
    public static final int left = 2131362867;
    public static final int leftToRight = 2131362868;
    /**
     * line1 is 2131362877 and line3 is 2131362879. The missing middle value happens to match the
     * missing name line2, but this is not a rule, as the ll_ entries below show.
     */
    public static final int line1 = 2131362877;
    public static final int line3 = 2131362879;
    public static final int linear = 2131362887;
    public static final int linearLayout1 = 2131362888;
    public static final int linear_layout = 2131362890;
    public static final int listMode = 2131362892;
    public static final int list_item = 2131362894;
    /**
     * ll_1 is 2131362901 and ll_3 is 2131362902, one apart even though their suffixes differ by
     * two. The number in a name is not an offset, so each value has to be referred to by its
     * field.
     */
    public static final int ll_1 = 2131362901;
    public static final int ll_3 = 2131362902;
    public static final int ll_bottom = 2131362904;
    public static final int ll_text = 2131362912;
    public static final int ll_top = 2131362913;
    public static final int lock_effect_watch_ad = 2131362924;
    public static final int lock_watch_ad = 2131362926;
    public static final int mask_view = 2131362939;
    public static final int masked = 2131362940;
    public static final int material_clock_display = 2131362944;
    public static final int material_clock_face = 2131362946;
    public static final int material_clock_hand = 2131362947;
    public static final int material_clock_period_am_button = 2131362949;
    public static final int material_clock_period_pm_button = 2131362950;
    public static final int material_clock_period_toggle = 2131362951;
    public static final int material_hour_text_input = 2131362953;
    public static final int material_hour_tv = 2131362954;
    public static final int material_label = 2131362955;
    public static final int material_minute_text_input = 2131362956;
    public static final int material_minute_tv = 2131362957;
    public static final int material_textinput_timepicker = 2131362959;
    public static final int material_timepicker_cancel_button = 2131362960;
    public static final int material_timepicker_container = 2131362961;
    public static final int material_timepicker_mode_button = 2131362962;
    public static final int material_timepicker_ok_button = 2131362963;
    public static final int material_timepicker_view = 2131362964;
    public static final int material_value_index = 2131362966;
    public static final int max_duration = 2131362968;
    public static final int media_actions = 2131362970;
    public static final int message = 2131362977;
    public static final int middle = 2131362978;
    public static final int mini = 2131362980;
    public static final int monospace = 2131362982;
    public static final int month_grid = 2131362983;
    public static final int month_navigation_bar = 2131362984;
    public static final int month_navigation_fragment_toggle = 2131362985;
    public static final int month_navigation_next = 2131362986;
    public static final int month_navigation_previous = 2131362987;
    public static final int month_title = 2131362989;
    public static final int motion_base = 2131362994;
    public static final int mtrl_calendar_day_selector_frame = 2131362998;
    public static final int mtrl_calendar_days_of_week = 2131362999;
    public static final int mtrl_calendar_frame = 2131363000;
    public static final int mtrl_calendar_main_pane = 2131363001;
    public static final int mtrl_calendar_months = 2131363002;
    public static final int mtrl_calendar_selection_frame = 2131363003;
    public static final int mtrl_calendar_text_input_frame = 2131363004;
    public static final int mtrl_calendar_year_selector_frame = 2131363005;
    public static final int mtrl_card_checked_layer_id = 2131363006;
    public static final int mtrl_child_content_container = 2131363007;
    public static final int mtrl_internal_children_alpha_tag = 2131363008;
    public static final int mtrl_motion_snapshot_view = 2131363009;
    public static final int mtrl_picker_fullscreen = 2131363013;
    public static final int mtrl_picker_header = 2131363014;
    public static final int mtrl_picker_header_selection_text = 2131363015;
    public static final int mtrl_picker_header_title_and_selection = 2131363016;
    public static final int mtrl_picker_header_toggle = 2131363017;
    public static final int mtrl_picker_text_input_date = 2131363018;
    public static final int mtrl_picker_text_input_range_end = 2131363019;
    public static final int mtrl_picker_text_input_range_start = 2131363020;
    public static final int mtrl_picker_title_text = 2131363021;
    public static final int mtrl_view_tag_bottom_padding = 2131363023;
    public static final int multiply = 2131363025;
    public static final int navigation_bar_item_icon_view = 2131363060;
    public static final int navigation_bar_item_labels_group = 2131363062;
    public static final int navigation_bar_item_large_label_view = 2131363063;
    public static final int navigation_bar_item_small_label_view = 2131363064;
    public static final int navigation_header_container = 2131363065;
    public static final int new_color_panel = 2131363070;
    public static final int none = 2131363081;
    public static final int normal = 2131363083;
    public static final int notification_background = 2131363086;
    public static final int notification_main_column = 2131363087;
    public static final int notification_main_column_container = 2131363088;
    public static final int off = 2131363089;
    public static final int old_color_panel = 2131363093;
    public static final int on = 2131363094;
    public static final int onTouch = 2131363096;
    public static final int outline = 2131363130;
    public static final int outward = 2131363135;
    public static final int oval = 2131363136;
    public static final int packed = 2131363140;
    public static final int pager = 2131363141;
    public static final int parallax = 2131363143;
    public static final int parent = 2131363144;
    public static final int parentPanel = 2131363145;
    public static final int parentRelative = 2131363146;
    public static final int parent_matrix = 2131363147;
    public static final int password_toggle = 2131363148;
    public static final int path = 2131363149;
    public static final int pathRelative = 2131363150;
    public static final int percent = 2131363153;
    public static final int pic_dur_time_txt = 2131363157;
    public static final int pin = 2131363158;
    public static final int pointer = 2131363172;
    public static final int position = 2131363175;
    public static final int postLayout = 2131363176;
    /**
     * progressBar (2131363186), progress_bar (2131363188), progress_circular (2131363190) and
     * progress_horizontal (2131363191) are separate values. Code that finds one by its name needs
     * the exact spelling, since the camel-case and underscore forms do not alias each other.
     */
    public static final int progressBar = 2131363186;
    public static final int progress_bar = 2131363188;
    public static final int progress_circular = 2131363190;
    public static final int progress_horizontal = 2131363191;
    public static final int radio = 2131363197;
    public static final int rectangle = 2131363223;
    public static final int rectangles = 2131363224;
    public static final int recycler_view = 2131363232;
    public static final int reset_btn = 2131363239;
    public static final int reverseSawtooth = 2131363244;
    public static final int right = 2131363248;
    public static final int rightToLeft = 2131363249;
    public static final int right_icon = 2131363250;
    public static final int right_side = 2131363252;
    public static final int root_layout = 2131363269;
    public static final int rounded = 2131363272;
    public static final int rounded_rectangle = 2131363273;
    public static final int row_index_key = 2131363274;
    public static final int rtl_text_border = 2131363275;
    public static final int rtl_text_color = 2131363276;
    public static final int rtl_text_label = 2131363277;
    public static final int sans = 2131363280;
    public static final int save_non_transition_alpha = 2131363282;
    public static final int save_overlay_view = 2131363283;
    public static final int sawtooth = 2131363286;
    public static final int scale = 2131363291;
    public static final int screen = 2131363293;
    public static final int scrollIndicatorDown = 2131363295;
    public static final int scrollIndicatorUp = 2131363296;
    public static final int scrollView = 2131363297;
    public static final int scrollable = 2131363299;
    public static final int search_badge = 2131363303;
    public static final int search_bar = 2131363304;
    public static final int search_button = 2131363306;
    public static final int search_close_btn = 2131363307;
    public static final int search_edit_frame = 2131363309;
    public static final int search_go_btn = 2131363310;
    public static final int search_mag_icon = 2131363313;
    public static final int search_plate = 2131363316;
    public static final int search_src_text = 2131363317;
    public static final int search_voice_btn = 2131363318;
    /**
     * seekBar 2131363320, seekBar1 2131363321 and seek_bar 2131363323 show again that "B" sorts
     * before "_". They are three different identifiers; a lookup by one never matches another.
     */
    public static final int seekBar = 2131363320;
    public static final int seekBar1 = 2131363321;
    public static final int seek_bar = 2131363323;
    public static final int seek_bar_layout = 2131363324;
    public static final int seek_name = 2131363326;
    public static final int seekbar_text_horizontal_offset = 2131363344;
    public static final int seekbar_text_vertical_offset = 2131363345;
    public static final int select_dialog_listview = 2131363353;
    public static final int select_text_border = 2131363359;
    public static final int select_text_color = 2131363360;
    public static final int select_text_label = 2131363361;
    public static final int selected = 2131363364;
    public static final int selection_type = 2131363365;
    public static final int serif = 2131363367;
    /**
     * As with the button shadow names, each shadow_align_ name is followed directly by its _img
     * name: centre at 2131363373 and 2131363374, left at 2131363375 and 2131363376, right at
     * 2131363377 and 2131363378. A mapping between a container and its image could be written as
     * +1 for these three pairs only, as far as this listing shows.
     */
    public static final int shadow_align_centre = 2131363373;
    public static final int shadow_align_centre_img = 2131363374;
    public static final int shadow_align_left = 2131363375;
    public static final int shadow_align_left_img = 2131363376;
    public static final int shadow_align_right = 2131363377;
    public static final int shadow_align_right_img = 2131363378;
    public static final int shadow_seek_bar = 2131363382;
    public static final int shape_list = 2131363387;
    public static final int shortcut = 2131363399;
    public static final int show_text_view = 2131363405;
    public static final int sin = 2131363407;
    public static final int slide = 2131363411;
    public static final int snackbar_action = 2131363413;
    public static final int snackbar_text = 2131363414;
    public static final int spacer = 2131363424;
    public static final int special_effects_controller_view_tag = 2131363427;
    public static final int spline = 2131363431;
    public static final int split_action_bar = 2131363432;
    public static final int spread = 2131363434;
    public static final int spread_inside = 2131363435;
    public static final int square = 2131363437;
    public static final int src_atop = 2131363438;
    public static final int src_in = 2131363439;
    public static final int src_over = 2131363440;
    public static final int standard = 2131363441;
    public static final int start = 2131363443;
    public static final int startHorizontal = 2131363444;
    public static final int startToEnd = 2131363445;
    public static final int startVertical = 2131363446;
    public static final int staticLayout = 2131363449;
    public static final int staticPostLayout = 2131363450;
    public static final int status_bar_latest_event_content = 2131363452;
    public static final int stoke_color_gallery_view = 2131363458;
    public static final int stop = 2131363459;
    public static final int strength_layout = 2131363460;
    public static final int stretch = 2131363461;
    public static final int submenuarrow = 2131363476;
    public static final int submit_area = 2131363477;
    public static final int tabMode = 2131363497;
    /**
     * The tag_ names run from 2131363503 to 2131363520 with several gaps, such as 2131363507 to
     * 2131363510 and 2131363516. A range test from tag_accessibility_actions to
     * tag_window_insets_animation_callback would also accept those unused values.
     */
    public static final int tag_accessibility_actions = 2131363503;
    public static final int tag_accessibility_clickable_spans = 2131363504;
    public static final int tag_accessibility_heading = 2131363505;
    public static final int tag_accessibility_pane_title = 2131363506;
    public static final int tag_on_apply_window_listener = 2131363511;
    public static final int tag_on_receive_content_listener = 2131363512;
    public static final int tag_on_receive_content_mime_types = 2131363513;
    public static final int tag_screen_reader_focusable = 2131363514;
    public static final int tag_state_description = 2131363515;
    public static final int tag_transition_group = 2131363517;
    public static final int tag_unhandled_key_event_manager = 2131363518;
    public static final int tag_unhandled_key_listeners = 2131363519;
    public static final int tag_window_insets_animation_callback = 2131363520;
    /**
     * text is 2131363521 and text2 2131363522, consecutive because "text" is a prefix of "text2"
     * and no other name sorts between them. The digit '2' sorts before the uppercase letters, so
     * text2 comes ahead of textSpacerNoButtons at 2131363525.
     */
    public static final int text = 2131363521;
    public static final int text2 = 2131363522;
    public static final int textSpacerNoButtons = 2131363525;
    public static final int textSpacerNoTitle = 2131363526;
    public static final int textView1 = 2131363530;
    public static final int text_1 = 2131363531;
    public static final int text_2 = 2131363532;
    public static final int text_alpha = 2131363539;
    /**
     * The field name is used exactly as declared; code that refers to it must use this spelling.
     */
    public static final int text_bg_iamge = 2131363545;
    public static final int text_color_gallery = 2131363552;
    public static final int text_input_end_icon = 2131363561;
    public static final int text_input_error_icon = 2131363562;
    public static final int text_input_start_icon = 2131363563;
    public static final int text_progress_bar = 2131363570;
    public static final int text_style_fl = 2131363576;
    public static final int text_surface_view = 2131363577;
    public static final int text_texture_gallery = 2131363578;
    public static final int text_view = 2131363582;
    public static final int textinput_counter = 2131363585;
    public static final int textinput_error = 2131363586;
    public static final int textinput_helper_text = 2131363587;
    public static final int textinput_placeholder = 2131363588;
    public static final int textinput_prefix_text = 2131363589;
    public static final int textinput_suffix_text = 2131363590;
    public static final int time = 2131363598;
    public static final int title = 2131363603;
    public static final int titleDividerNoCustom = 2131363604;
    public static final int title_template = 2131363611;
    public static final int title_tv = 2131363612;
    /**
     * tittle (2131363618) and title (2131363603) are different fields with different values, so a
     * reference has to name the one it means.
     */
    public static final int tittle = 2131363618;
    public static final int top = 2131363622;
    public static final int topPanel = 2131363624;
    public static final int top_image_view = 2131363628;
    public static final int top_layout = 2131363629;
    public static final int touch_outside = 2131363635;
    public static final int transition_current_scene = 2131363642;
    public static final int transition_layout_save = 2131363646;
    public static final int transition_position = 2131363650;
    public static final int transition_scene_layoutid_cache = 2131363651;
    public static final int transition_transform = 2131363655;
    public static final int triangle = 2131363656;
    public static final int tv_description = 2131363675;
    public static final int tv_indicator = 2131363688;
    public static final int tv_text_border = 2131363718;
    public static final int tv_text_color = 2131363719;
    public static final int tv_text_label = 2131363721;
    public static final int tv_title = 2131363723;
    /**
     * txt_ai_cut is 2131363744 and txt_ai_cut_body is 2131363745. Adding a suffix keeps the longer
     * name right after the shorter one, as with the _img pairs above.
     */
    public static final int txt_ai_cut = 2131363744;
    public static final int txt_ai_cut_body = 2131363745;
    public static final int txt_color_border = 2131363758;
    public static final int txt_color_shadow = 2131363759;
    public static final int txt_color_text = 2131363760;
    public static final int txt_description = 2131363762;
    public static final int txt_progress = 2131363807;
    public static final int txt_setting_alignment = 2131363818;
    public static final int txt_setting_shadow = 2131363819;
    public static final int txt_title = 2131363834;
    public static final int unchecked = 2131363843;
    public static final int uniform = 2131363845;
    public static final int unlabeled = 2131363846;
    public static final int up = 2131363848;
    public static final int view_layout = 2131363887;
    public static final int view_offset_helper = 2131363890;
    public static final int view_select = 2131363895;
    public static final int view_tree_lifecycle_owner = 2131363898;
    public static final int view_tree_saved_state_registry_owner = 2131363900;
    public static final int view_tree_view_model_store_owner = 2131363901;
    public static final int visible = 2131363902;
    public static final int visible_removing_fragment_view_tag = 2131363903;
    public static final int withinBounds = 2131363915;
    public static final int wrap = 2131363924;
    /**
     * The listing runs from 2131361793 on its first field to 2131363925 here. That span covers
     * 2133 possible values, of which 588 fields use fewer than a third. Every value in the listing
     * is positive and well below Integer.MAX_VALUE (2147483647), so adding small offsets to these
     * values does not overflow an int.
     */
    public static final int wrap_content = 2131363925;

    /**
     * The private constructor is the only constructor and is empty, so no code outside this class
     * can create an instance. Its fields are reached only through the class name.
     */
    private R$id() {
    }
}
