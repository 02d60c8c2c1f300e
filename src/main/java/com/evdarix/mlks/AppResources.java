/*
 * Holds a fixed catalogue of named integer values, sorted into static nested holder classes by
 * kind, with no methods, no logic and no state beyond the numbers themselves. Callers pick a value
 * by qualifying its name with its holder, such as AppResources.color.black, because the same
 * simple name can appear in more than one holder with a different number. Every field is public
 * static and not final, so each read returns whatever the field holds at that moment rather than a
 * number fixed in at compile time. The only tie between holders is in styleable, whose single
 * array element repeats the number stored in attr.icon.
 */
package com.evdarix.mlks;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so the implicit public
 * no-argument one exists, but an instance would carry nothing because every member is a static
 * nested class. None of the fields is a compile-time constant, so each nested holder is
 * initialised separately, the first time one of its own fields is read. Reading color.black, for
 * example, sets up the color holder only and leaves string, id and the rest untouched until they
 * are used.
 */
public final class AppResources {

    /**
     * Holds one number, icon = 2130903649, and styleable.ButtonIcon repeats that same number as
     * its only element. If this value is changed, the array element has to be changed to match.
     * Otherwise a lookup that goes through styleable.ButtonIcon[styleable.ButtonIcon_icon] will no
     * longer yield the number read from attr.icon.
     */
    public static final class attr {
        public static int icon = 2130903649;
    }

    /**
     * The single field is an int, not a boolean. Reading mlks_is_large_screen gives the number
     * 2130968583, never true or false, so no yes-or-no answer is stored in this holder. Code that
     * tests the field directly against zero or one would therefore always see a nonzero value.
     */
    public static final class bool {
        public static int mlks_is_large_screen = 2130968583;
    }

    /**
     * Thirty fields, declared in alphabetical order of name, with values that rise in that same
     * order but with gaps. For example, button_pressed_light is 2131034169 while the next field,
     * colorPrimary, is 2131034178, nine higher, and indicator_text_color is 2131034246 while
     * navigation_tint_color jumps to 2131034903. No field's number can be worked out from its
     * neighbour by adding a fixed step, so each must be read by name.
     */
    public static final class color {
        public static int black = 2131034149;

        public static int button_contained_background_color = 2131034160;

        public static int button_contained_text_color = 2131034161;

        public static int button_grey = 2131034162;

        public static int button_grey_stroke = 2131034163;

        public static int button_outlined_stroke_color = 2131034166;

        public static int button_outlined_text_color = 2131034167;

        public static int button_pressed_dark = 2131034168;

        public static int button_pressed_light = 2131034169;

        /**
         * This is the only camel-case name in the holder and must be written exactly as
         * color.colorPrimary. The similarly named theme_primary (2131035251) is a separate field
         * with its own number. Reading one never yields the other's value.
         */
        public static int colorPrimary = 2131034178;

        public static int grey = 2131034240;

        public static int grey_light = 2131034241;

        public static int home_menu_bottom_navigation_background = 2131034244;

        public static int indicator_background_color = 2131034245;

        public static int indicator_text_color = 2131034246;

        public static int navigation_tint_color = 2131034903;

        /**
         * navigation_tint_color and this _complement partner sit one apart (2131034903 and
         * 2131034904), and theme_primary and theme_primary_complement do the same (2131035251 and
         * 2131035252). Each partner is still an independent field, so assigning a new number to
         * one leaves the other unchanged.
         */
        public static int navigation_tint_color_complement = 2131034904;

        public static int offers_bottom_bg_color = 2131034909;

        public static int review_description = 2131035228;

        public static int search_article_item_separator = 2131035231;

        public static int subscribe_grey_border = 2131035236;

        public static int switch_color = 2131035237;

        public static int theme_main_tint_color = 2131035248;

        public static int theme_primary = 2131035251;

        public static int theme_primary_complement = 2131035252;

        public static int theme_primary_text = 2131035253;

        /**
         * Three consecutive values, 2131035254, 2131035255 and 2131035256, one for each of the
         * suffixes available, free and purchasable. Nothing in this holder maps a state to one of
         * the three, so whatever code chooses among them must name the field it wants.
         */
        public static int title_screen_v2_bg_color_available = 2131035254;

        public static int title_screen_v2_bg_color_free = 2131035255;

        public static int title_screen_v2_bg_color_purchasable = 2131035256;

        public static int white = 2131035261;
    }

    /**
     * Seventy-four fields whose values rise with alphabetical name order, not with any notion of
     * size. padding_extra_large is 2131100554 and padding_small is 2131100558, so padding_small
     * carries the larger number even though its name suggests the smaller measure. Comparing two
     * dimen fields with < or > therefore says nothing about which measurement is bigger, and
     * sorting by value only reproduces the name order.
     */
    public static final class dimen {
        public static int article_loading_margin = 2131099733;

        public static int article_loading_padding_between_item = 2131099734;

        public static int button_icon_padding = 2131099740;

        public static int button_icon_size = 2131099741;

        public static int button_outlined_stroke_width = 2131099742;

        public static int button_padding = 2131099743;

        public static int button_radius = 2131099744;

        public static int button_size_small = 2131099745;

        public static int button_stroke_width = 2131099746;

        public static int button_stroke_width_large = 2131099747;

        /**
         * fragment_catalog_category_cell_width (2131099823) and fragment_catalog_category_height
         * (2131099824) are adjacent numbers only because their names sort next to each other. The
         * width name carries a _cell_ infix that the height name lacks, so code pairing them must
         * use both full names as written.
         */
        public static int fragment_catalog_category_cell_width = 2131099823;

        public static int fragment_catalog_category_height = 2131099824;

        public static int fragment_member_info_padding_spacing = 2131099825;

        public static int indicator_size = 2131099838;

        public static int logo_height = 2131099844;

        public static int padding_extra_large = 2131100554;

        public static int padding_extra_small = 2131100555;

        public static int padding_large = 2131100556;

        public static int padding_normal = 2131100557;

        public static int padding_small = 2131100558;

        public static int review_article_cover_height = 2131100565;

        public static int review_article_description_minheight = 2131100566;

        public static int review_cover_max_height = 2131100567;

        /**
         * review_date_text_size_big is 2131100568 and review_date_text_size_small is 2131100569.
         * The review_title_text_size pair repeats the pattern at 2131100575 and 2131100576. In
         * both pairs the big field holds the lower number, which again reflects name order only.
         */
        public static int review_date_text_size_big = 2131100568;

        public static int review_date_text_size_small = 2131100569;

        public static int review_description_padding = 2131100570;

        public static int review_main_action_max_width = 2131100571;

        public static int review_section_cardview_height = 2131100572;

        public static int review_section_item_spacing = 2131100573;

        public static int review_spacing_default = 2131100574;

        public static int review_title_text_size_big = 2131100575;

        public static int review_title_text_size_small = 2131100576;

        public static int search_article_button_download_size = 2131100577;

        public static int search_article_filter_item_header_height = 2131100578;

        public static int search_article_filter_item_value_height = 2131100579;

        public static int search_article_image_cover_height = 2131100580;

        public static int search_article_image_cover_width = 2131100581;

        public static int search_article_item_cover_margin_right = 2131100582;

        public static int search_article_item_margin_horizontal = 2131100583;

        public static int search_article_item_margin_vertical = 2131100584;

        /**
         * This is a field of its own, not a value derived from search_article_item_margin_vertical
         * above it. That field holds 2131100584, half of which would be 1065550292, whereas this
         * one holds 2131100585. Changing either number has no effect on the other.
         */
        public static int search_article_item_margin_vertical_half = 2131100585;

        public static int search_article_linear_highlights_min_height = 2131100586;

        public static int search_article_linear_highlights_padding = 2131100587;

        public static int search_button_padding_right = 2131100588;

        public static int search_main_action_width = 2131100589;

        public static int search_spacing_default = 2131100590;

        public static int search_text_size_default = 2131100591;

        public static int search_text_size_large = 2131100592;

        public static int search_text_size_medium = 2131100593;

        public static int search_text_size_small = 2131100594;

        public static int shape_padding = 2131100595;

        public static int text_description = 2131100602;

        public static int text_section = 2131100603;

        /**
         * The five text_size_* fields run from extra_large at 2131100604 through large, medium and
         * normal to small at 2131100608, one apart in alphabetical order. The separate
         * search_text_size_* group (2131100591 to 2131100594) and the theme_h2/h3 font sizes are
         * distinct fields, even where the names suggest the same role.
         */
        public static int text_size_extra_large = 2131100604;

        public static int text_size_large = 2131100605;

        public static int text_size_medium = 2131100606;

        public static int text_size_normal = 2131100607;

        public static int text_size_small = 2131100608;

        public static int theme_default_padding = 2131100611;

        public static int theme_default_spacing = 2131100612;

        public static int theme_h2_font_size = 2131100613;

        public static int theme_h3_font_size = 2131100614;

        public static int tutorial_image_margin_top = 2131100623;

        public static int tutorial_margin_start_end = 2131100624;

        public static int tutorial_margin_top = 2131100625;

        /**
         * tutorial_rounded_image_corner through tutorial_tab_padding are consecutive numbers from
         * 2131100626 to 2131100631. The tutorial_* fields run without a gap from
         * tutorial_image_margin_top at 2131100623, so adding a field here would only stay in
         * sequence if every later number were shifted as well.
         */
        public static int tutorial_rounded_image_corner = 2131100626;

        public static int tutorial_skip_button_height = 2131100627;

        public static int tutorial_skip_button_padding = 2131100628;

        public static int tutorial_subtitle_text_size = 2131100629;

        public static int tutorial_tab_margin = 2131100630;

        public static int tutorial_tab_padding = 2131100631;

        public static int view_cover_label_height = 2131100632;

        public static int view_cover_label_icon_size = 2131100633;

        public static int view_cover_label_width = 2131100634;
    }

    /**
     * Ninety-three fields whose values rise with alphabetical name order, from bg_article_mode at
     * 2131165307 to wow_smiley_svg at 2131165613. The gaps are uneven; for example, ic_offers_item
     * is 2131165411 and the next field, ic_pause_white_24dp, is 2131165440. No value can be
     * inferred from a neighbour's.
     */
    public static final class drawable {
        public static int bg_article_mode = 2131165307;

        public static int bg_button_connection = 2131165308;

        public static int bg_button_icon = 2131165309;

        public static int bg_button_icon_primary = 2131165310;

        public static int bg_button_main_action = 2131165311;

        public static int black_border_1dp = 2131165312;

        public static int default_pager_dot = 2131165340;

        /**
         * The name frame also exists in the id holder, where it is 2131296638 rather than this
         * 2131165346. An unqualified reference or a wrong holder prefix would therefore pick up a
         * different but equally valid-looking number, so the holder must always be named.
         */
        public static int frame = 2131165346;

        public static int ic_account_circle_black_24dp = 2131165349;

        /**
         * ic_arrow_back (2131165350) and ic_arrow_back_white_24dp (2131165352) are two separate
         * fields two apart. Choosing between them means choosing a name, since neither number is
         * computed from the other.
         */
        public static int ic_arrow_back = 2131165350;

        public static int ic_arrow_back_white_24dp = 2131165352;

        public static int ic_arrow_drop_down_white_24dp = 2131165354;

        public static int ic_arrow_forward_white_24dp = 2131165355;

        public static int ic_check_black_24dp = 2131165362;

        public static int ic_check_circle_black = 2131165363;

        public static int ic_clear_black_24dp = 2131165365;

        public static int ic_close_black_24dp = 2131165367;

        public static int ic_close_white = 2131165368;

        public static int ic_consent = 2131165369;

        public static int ic_debug = 2131165370;

        public static int ic_delete_black = 2131165371;

        public static int ic_edit_white_24dp = 2131165372;

        public static int ic_euro_symbol_black_24dp = 2131165378;

        public static int ic_explorer = 2131165379;

        public static int ic_eye_svg = 2131165380;

        public static int ic_favorite_primary_24dp = 2131165381;

        public static int ic_favorite_white_24dp = 2131165382;

        public static int ic_file_download = 2131165383;

        public static int ic_filter = 2131165384;

        public static int ic_format_list_bulleted_white_24dp = 2131165385;

        public static int ic_help_black_24dp = 2131165386;

        public static int ic_info = 2131165387;

        public static int ic_issue_corner_download = 2131165388;

        public static int ic_issue_corner_free_text = 2131165389;

        public static int ic_issue_download = 2131165390;

        public static int ic_issue_pause = 2131165391;

        public static int ic_keyboard_arrow_down_black_24dp = 2131165392;

        public static int ic_laptop_svg = 2131165395;

        public static int ic_list_24dp = 2131165396;

        public static int ic_mode_article = 2131165400;

        /**
         * ic_multiple_issue (2131165405), ic_multiple_issues (2131165406) and
         * ic_multiple_issues_shadow (2131165407) differ in name by a single letter or a suffix. A
         * slip between them still compiles and still yields a plausible number, so references to
         * these three need checking by eye.
         */
        public static int ic_multiple_issue = 2131165405;

        public static int ic_multiple_issues = 2131165406;

        public static int ic_multiple_issues_shadow = 2131165407;

        public static int ic_not_favorite = 2131165409;

        public static int ic_now_widgets = 2131165410;

        public static int ic_offers_item = 2131165411;

        public static int ic_pause_white_24dp = 2131165440;

        public static int ic_person = 2131165441;

        public static int ic_play_arrow_white_24dp = 2131165442;

        public static int ic_search_black_24dp = 2131165445;

        public static int ic_search_white = 2131165446;

        public static int ic_settings_black_24dp = 2131165447;

        public static int ic_share = 2131165448;

        public static int ic_subject_24dp = 2131165449;

        public static int ic_tap_and_play_black_24dp = 2131165450;

        public static int ic_time = 2131165451;

        /**
         * ic_verified_user_black_24dp, ic_visibility_24dp and ic_visibility_white_24dp hold
         * 2131165452, 2131165453 and 2131165454. As elsewhere, the _white and _black suffixes are
         * part of separate names with separate numbers, not variants picked at run time.
         */
        public static int ic_verified_user_black_24dp = 2131165452;

        public static int ic_visibility_24dp = 2131165453;

        public static int ic_visibility_white_24dp = 2131165454;

        public static int ic_warning_white = 2131165455;

        public static int ic_zoom = 2131165456;

        public static int indicator_circle = 2131165460;

        public static int layer_button_close = 2131165461;

        public static int logo_evdarix = 2131165462;

        public static int push_small_icon = 2131165582;

        public static int review_66x66 = 2131165583;

        public static int rounded_main_color_button = 2131165584;

        public static int rounded_subscription_borders = 2131165585;

        public static int rounded_white_borders = 2131165586;

        public static int rounded_white_color_button = 2131165587;

        /**
         * selected_pager_dot (2131165588) and default_pager_dot (2131165340) are far apart
         * numerically because their names sort far apart. Code that switches a dot between the two
         * states has to name both fields explicitly.
         */
        public static int selected_pager_dot = 2131165588;

        public static int shape_button_ghost_primary = 2131165589;

        public static int shape_button_ghost_white = 2131165590;

        public static int shape_button_icon = 2131165591;

        public static int shape_button_icon_pressed = 2131165592;

        public static int shape_button_icon_primary = 2131165593;

        public static int shape_button_pressed_dark = 2131165594;

        public static int shape_button_theme_primary = 2131165595;

        public static int shape_button_white = 2131165596;

        public static int shape_circle_close = 2131165597;

        public static int shape_circle_primary = 2131165598;

        public static int swipe_horizontal = 2131165599;

        public static int swipe_vertical = 2131165600;

        public static int tab_pager_selector = 2131165601;

        public static int tap_hold = 2131165602;

        public static int tap_hold_black = 2131165603;

        /**
         * The tutorial_* drawables from tutorial_frame (2131165607) to tutorial_reader_pdf
         * (2131165611), with tutorials_bg at 2131165612, are consecutive. Their order follows the
         * spelling of the names, not the order in which any screen might show them.
         */
        public static int tutorial_frame = 2131165607;

        public static int tutorial_kiosk = 2131165608;

        public static int tutorial_library = 2131165609;

        public static int tutorial_reader_article = 2131165610;

        public static int tutorial_reader_pdf = 2131165611;

        public static int tutorials_bg = 2131165612;

        public static int wow_smiley_svg = 2131165613;
    }

    /**
     * One hundred eighty-five fields in rising value order, with names beginning in a capital
     * letter placed first, as character-code ordering puts capitals before lowercase.
     * SettingsFragment is 2131296270, and the first lowercase name, accept_all_button, follows at
     * 2131296275. Because these fields are not compile-time constants, they cannot serve as case
     * labels in a switch statement; a chain of if comparisons against the fields is needed
     * instead.
     */
    public static final class id {
        /**
         * Spelled with a capital B, unlike the Database in
         * action_DebugMenuFragment_to_DatabaseViewerFragment below. A case-sensitive search for
         * one spelling will not find the other.
         */
        public static int DataBaseViewerFragment = 2131296260;

        public static int DebugMenuFragment = 2131296261;

        public static int SettingsFragment = 2131296270;

        public static int accept_all_button = 2131296275;

        public static int account_fragment_recycler_view = 2131296309;

        public static int account_login_description = 2131296310;

        public static int account_login_id_input_layout = 2131296311;

        public static int account_login_password_input_layout = 2131296312;

        public static int account_login_title = 2131296313;

        /**
         * Three action fields share the DebugMenuFragment_to_ prefix and hold consecutive numbers
         * from 2131296318 to 2131296320. Nothing in this holder links an action number to the
         * number of the fragment its name mentions. For instance, the infoFragment field starts
         * with a lowercase i, while the action name says InfoFragment.
         */
        public static int action_DebugMenuFragment_to_DatabaseViewerFragment = 2131296318;

        public static int action_DebugMenuFragment_to_InfoFragment = 2131296319;

        public static int action_DebugMenuFragment_to_SettingsFragment = 2131296320;

        public static int app_main_container = 2131296365;

        public static int appbar_layout = 2131296366;

        public static int article_loading_error_message_button = 2131296385;

        public static int article_loading_error_message_text_view = 2131296386;

        public static int article_loading_progress_bar = 2131296387;

        public static int backgroundLogo = 2131296414;

        public static int banner = 2131296415;

        public static int barrier = 2131296416;

        public static int blurred_back_image_view = 2131296423;

        public static int bottomContainer = 2131296428;

        public static int buttonDownload = 2131296444;

        public static int buttonNewSearch = 2131296445;

        public static int buttonRefresh = 2131296447;

        public static int checkbox = 2131296462;

        public static int configure_button = 2131296512;

        public static int continue_without_accepting = 2131296520;

        /**
         * This cookies_exempt_functioning set has description, switch and title fields at
         * 2131296522 to 2131296524. Unlike the gdpr_* sections further down, it has no _group
         * field, so code that walks all sections by suffix must allow for the missing one.
         */
        public static int cookies_exempt_functioning_description = 2131296522;

        public static int cookies_exempt_functioning_switch = 2131296523;

        public static int cookies_exempt_functioning_title = 2131296524;

        public static int cookies_exempt_header_description = 2131296525;

        public static int customWebView = 2131296535;

        public static int database = 2131296541;

        public static int date = 2131296542;

        public static int description1 = 2131296551;

        public static int description2 = 2131296552;

        public static int descriptionContainer = 2131296553;

        public static int drawer_layout = 2131296575;

        public static int editText = 2131296582;

        public static int editTextSearch = 2131296583;

        public static int errorLayout = 2131296594;

        public static int faceCropSwitch = 2131296599;

        /**
         * Each of the four ordinal indicators has a matching Text field one number higher. first
         * is 2131296614/2131296615, fourth is 2131296631/2131296632, second is
         * 2131297016/2131297017, and third is 2131297144/2131297145. Because the names sort
         * alphabetically, fourth lands between first and second, so the ordinal in a name cannot
         * be recovered from the numbers.
         */
        public static int firstIndicator = 2131296614;

        public static int firstIndicatorText = 2131296615;

        public static int floatingButton = 2131296629;

        public static int fourthIndicator = 2131296631;

        public static int fourthIndicatorText = 2131296632;

        public static int fragment_library_page_empty = 2131296634;

        public static int fragment_library_page_filter_button = 2131296635;

        public static int fragment_library_page_filter_button_container = 2131296636;

        public static int fragment_library_page_issues = 2131296637;

        /**
         * This is id.frame, 2131296638, distinct from drawable.frame at 2131165346. The two may be
         * used together, but they are never interchangeable.
         */
        public static int frame = 2131296638;

        /**
         * Four gdpr sections (ads, analytics, crash and functioning) each have a description,
         * group, switch and title field with consecutive numbers. For ads these are 2131296641 to
         * 2131296644, and for analytics 2131296645 to 2131296648. Names such as
         * gdpr_ads_description also exist in the string holder with other numbers (there
         * 2131951756), so the holder prefix decides which value is read.
         */
        public static int gdpr_ads_description = 2131296641;

        public static int gdpr_ads_group = 2131296642;

        public static int gdpr_ads_switch = 2131296643;

        public static int gdpr_ads_title = 2131296644;

        public static int gdpr_analytics_description = 2131296645;

        public static int gdpr_analytics_group = 2131296646;

        public static int gdpr_analytics_switch = 2131296647;

        public static int gdpr_analytics_title = 2131296648;

        public static int gdpr_container = 2131296649;

        public static int gdpr_crash_description = 2131296650;

        public static int gdpr_crash_group = 2131296651;

        public static int gdpr_crash_switch = 2131296652;

        public static int gdpr_crash_title = 2131296653;

        public static int gdpr_exempt_cookie = 2131296654;

        public static int gdpr_exempt_learn_more = 2131296655;

        public static int gdpr_functioning_description = 2131296656;

        public static int gdpr_functioning_group = 2131296657;

        public static int gdpr_functioning_switch = 2131296658;

        public static int gdpr_functioning_title = 2131296659;

        public static int gdpr_header_description = 2131296660;

        public static int gdpr_recycler = 2131296661;

        public static int gdpr_section_description = 2131296662;

        public static int gdpr_section_switch = 2131296663;

        public static int gdpr_section_title = 2131296664;

        public static int gdpr_title = 2131296665;

        public static int guide = 2131296675;

        public static int guideline = 2131296676;

        public static int guidelineLogoBottom = 2131296677;

        public static int guidelineLogoRight = 2131296678;

        public static int header_text = 2131296681;

        public static int home_bottom_navigation_menu = 2131296689;

        public static int imageButtonClear = 2131296701;

        public static int imageCover = 2131296703;

        public static int imageDownload = 2131296704;

        public static int imagePause = 2131296705;

        public static int imageView = 2131296706;

        public static int imageViewBackground = 2131296707;

        public static int included_titles_recycler = 2131296711;

        public static int info = 2131296714;

        public static int infoFragment = 2131296715;

        public static int infoTextView = 2131296716;

        public static int into_tab_layout = 2131296718;

        public static int item_marketing_offer_image = 2131296724;

        public static int item_marketing_offer_subtitle = 2131296725;

        public static int item_marketing_offer_title = 2131296726;

        public static int kc_title_text = 2131296730;

        public static int layoutSuggestions = 2131296734;

        public static int linearHighlights = 2131296751;

        public static int linearLayout = 2131296752;

        public static int login_link_button = 2131296759;

        public static int login_link_description = 2131296760;

        public static int login_mail_email_edit_text = 2131296761;

        public static int login_mail_password_edit_text = 2131296762;

        public static int login_mail_reset_password_button = 2131296763;

        public static int login_mail_submit_button = 2131296764;

        public static int login_section_title = 2131296765;

        public static int logo = 2131296766;

        public static int logs = 2131296768;

        public static int main_subscribe_button = 2131296775;

        public static int main_subscription_auto_renewable = 2131296776;

        public static int main_subscription_group_ids = 2131296777;

        public static int main_subscription_included_titles = 2131296778;

        public static int main_subscription_price = 2131296779;

        public static int main_subscription_title = 2131296780;

        public static int marketing_offer_recycler = 2131296781;

        public static int member_webview_fragment_webview = 2131296809;

        public static int navView = 2131296846;

        /**
         * nav_graph here is 2131296848, a separate field from navigation.debug_nav_graph at
         * 2131755008. The shared words in the names do not make the numbers related.
         */
        public static int nav_graph = 2131296848;

        public static int nav_host_fragment_content_debug = 2131296850;

        public static int nav_view_left = 2131296851;

        public static int offers_legal_button_group = 2131296878;

        public static int oneReaderSwitch = 2131296882;

        public static int oupsTextView = 2131296905;

        public static int pager = 2131296913;

        public static int picture = 2131296931;

        public static int privacy_button = 2131296946;

        public static int progressBar = 2131296947;

        public static int progressLoading = 2131296948;

        public static int progress_layout = 2131296952;

        public static int recyclerView = 2131296962;

        public static int recyclerViewArticles = 2131296963;

        public static int save_button = 2131296982;

        public static int screen_article_fragment_webview = 2131296988;

        public static int search_constraint = 2131296999;

        public static int secondIndicator = 2131297016;

        public static int secondIndicatorText = 2131297017;

        public static int settings = 2131297028;

        public static int signInButton = 2131297037;

        public static int signInSurtitle = 2131297038;

        public static int skipButton = 2131297040;

        public static int smileyIcon = 2131297047;

        public static int sso_login_fallback_view = 2131297065;

        public static int subscription_included_titles = 2131297078;

        public static int subscription_linear = 2131297079;

        public static int subscription_price = 2131297080;

        public static int subscription_recycler = 2131297081;

        public static int subscription_renewable_text = 2131297082;

        public static int subscription_subscribe_button = 2131297083;

        public static int subscription_title = 2131297084;

        public static int subtitle = 2131297085;

        public static int surtitle = 2131297089;

        public static int tablayout = 2131297092;

        public static int terms_button = 2131297117;

        public static int text = 2131297118;

        public static int textArticlePage = 2131297120;

        public static int textArticleTitle = 2131297121;

        public static int textDate = 2131297122;

        public static int textDownload = 2131297123;

        public static int textTitle = 2131297128;

        public static int textToSpeechSwitch = 2131297129;

        public static int textView = 2131297131;

        public static int textViewDate = 2131297132;

        public static int textViewNoResult = 2131297133;

        public static int textViewTitle = 2131297134;

        public static int thirdIndicator = 2131297144;

        public static int thirdIndicatorText = 2131297145;

        /**
         * title (2131297147) sits alongside similarly named fields such as textTitle (2131297128),
         * textViewTitle (2131297134) and kc_title_text (2131296730). Each is independent, so
         * renaming or renumbering one does not touch the others.
         */
        public static int title = 2131297147;

        public static int toolbar = 2131297151;

        public static int top_guideline = 2131297155;

        public static int versionTitle = 2131297182;

        public static int video_play = 2131297185;

        public static int viewAlphaBlack = 2131297187;

        public static int viewBackground = 2131297188;

        public static int viewNoResults = 2131297189;

        public static int viewPbConnection = 2131297190;

        public static int viewSeparator = 2131297191;

        public static int viewSeparatorEnd = 2131297192;

        public static int viewSuggestions = 2131297193;

        /**
         * view_pager (2131297195), viewpager (2131297202) and pager (2131296913) are three
         * distinct fields whose names differ only by an underscore or a prefix. A reference to the
         * wrong one compiles and returns a different number.
         */
        public static int view_pager = 2131297195;

        public static int view_spinner_text = 2131297196;

        public static int viewpager = 2131297202;

        public static int webView = 2131297205;
    }

    /**
     * Sixty-seven fields in rising value order that matches name order, from activity_debug at
     * 2131492892 to web_error at 2131493145. The gaps between neighbours vary; for example,
     * member_webview_fragment is 2131492990 and nav_header_kcdebug is 2131493025.
     */
    public static final class layout {
        public static int activity_debug = 2131492892;

        public static int activity_kiosk = 2131492893;

        public static int article_loader_fragment = 2131492895;

        public static int button_icon = 2131492898;

        public static int fake = 2131492927;

        public static int feed_article_pager = 2131492928;

        public static int feed_item_article_double = 2131492929;

        public static int feed_item_article_simple = 2131492930;

        public static int feed_page_view = 2131492931;

        public static int feed_pager_fragment = 2131492932;

        public static int fragment_base_web_view = 2131492935;

        public static int fragment_database_viewer = 2131492936;

        public static int fragment_debug_menu = 2131492937;

        public static int fragment_gdpr = 2131492938;

        public static int fragment_info = 2131492939;

        public static int fragment_library_page = 2131492940;

        public static int fragment_offers = 2131492941;

        public static int fragment_offers_included_offers = 2131492942;

        public static int fragment_search = 2131492943;

        public static int fragment_setting_cookies_exempt = 2131492944;

        public static int fragment_setting_gdpr = 2131492945;

        public static int fragment_settings = 2131492946;

        public static int fragment_tutorials = 2131492947;

        public static int gdpr_setting_buttons = 2131492948;

        public static int gdpr_setting_header = 2131492949;

        public static int gdpr_setting_section = 2131492950;

        public static int item_marketing_offer = 2131492954;

        public static int item_offer_included_header = 2131492955;

        public static int item_offer_included_titles = 2131492956;

        public static int item_offer_subsription = 2131492957;

        public static int item_search_title = 2131492958;

        /**
         * The six item_tutorial_* fields hold consecutive numbers from 2131492959 to 2131492964 in
         * the order articles, home, library, reader, sign_in, welcom. That order comes from the
         * spelling of the names, so it does not describe any sequence of pages.
         */
        public static int item_tutorial_articles = 2131492959;

        public static int item_tutorial_home = 2131492960;

        public static int item_tutorial_library = 2131492961;

        public static int item_tutorial_reader = 2131492962;

        public static int item_tutorial_sign_in = 2131492963;

        public static int item_tutorial_welcom = 2131492964;

        public static int login_fragment = 2131492966;

        public static int login_link_view = 2131492967;

        public static int login_mail_view = 2131492968;

        public static int login_section_view = 2131492969;

        public static int login_sso_activity = 2131492970;

        public static int member_webview_fragment = 2131492990;

        public static int nav_header_kcdebug = 2131493025;

        public static int review_article_fragment = 2131493119;

        public static int review_article_pager_fragment = 2131493120;

        public static int review_section_fragment = 2131493121;

        public static int review_section_view = 2131493122;

        public static int review_view_cover = 2131493123;

        public static int review_view_logo = 2131493124;

        public static int screen_article_fragment = 2131493125;

        public static int search_article_filters_fragment = 2131493126;

        public static int search_article_filters_item_header = 2131493127;

        public static int search_article_filters_item_value = 2131493128;

        public static int search_article_item = 2131493129;

        public static int search_article_item_footer = 2131493130;

        public static int search_article_item_suggestion = 2131493131;

        public static int search_article_view = 2131493132;

        public static int search_fragment = 2131493133;

        public static int search_title_item = 2131493134;

        public static int search_title_view = 2131493135;

        public static int view_catalog_search_button = 2131493140;

        public static int view_download_button = 2131493141;

        public static int view_empty = 2131493142;

        public static int view_search_edit_text = 2131493143;

        public static int view_spinner = 2131493144;

        public static int web_error = 2131493145;
    }

    /**
     * Holds a single field. Like every field in this class, it is a plain mutable static int, and
     * its number 2131689473 is not tied to any other holder.
     */
    public static final class mipmap {
        public static int ic_launcher_foreground = 2131689473;
    }

    /**
     * Holds one field, debug_nav_graph = 2131755008, which is unrelated in value to id.nav_graph
     * even though the names overlap.
     */
    public static final class navigation {
        public static int debug_nav_graph = 2131755008;
    }

    /**
     * Twenty-six fields with no gaps, running from 2131820547 to 2131820572, a difference of 25.
     * They form four period groups (cycle, free_trial, recurrence and recurrence_once), each
     * covering day, month, semester, trimester, week and year, plus two header fields. Adding a
     * field in the middle would break the unbroken run, since every later number is written out by
     * hand.
     */
    public static final class plurals {
        public static int subscription_billing_cycle_day = 2131820547;

        public static int subscription_billing_cycle_month = 2131820548;

        /**
         * In this group the half-year field is spelled semestre, while the free_trial, recurrence
         * and recurrence_once groups spell it semester. Code that builds a name by joining a group
         * prefix and a period word would find the other three but not this one.
         */
        public static int subscription_billing_cycle_semestre = 2131820549;

        public static int subscription_billing_cycle_trimester = 2131820550;

        public static int subscription_billing_cycle_week = 2131820551;

        public static int subscription_billing_cycle_year = 2131820552;

        public static int subscription_billing_free_trial_day = 2131820553;

        public static int subscription_billing_free_trial_month = 2131820554;

        public static int subscription_billing_free_trial_semester = 2131820555;

        public static int subscription_billing_free_trial_trimester = 2131820556;

        public static int subscription_billing_free_trial_week = 2131820557;

        public static int subscription_billing_free_trial_year = 2131820558;

        /**
         * The two header fields, available and ongoing, hold 2131820559 and 2131820560. They are
         * the only plurals fields outside the four period groups.
         */
        public static int subscription_billing_header_subscription_available = 2131820559;

        public static int subscription_billing_header_subscription_ongoing = 2131820560;

        public static int subscription_billing_recurrence_day = 2131820561;

        public static int subscription_billing_recurrence_month = 2131820562;

        public static int subscription_billing_recurrence_once_day = 2131820563;

        public static int subscription_billing_recurrence_once_month = 2131820564;

        public static int subscription_billing_recurrence_once_semester = 2131820565;

        public static int subscription_billing_recurrence_once_trimester = 2131820566;

        public static int subscription_billing_recurrence_once_week = 2131820567;

        public static int subscription_billing_recurrence_once_year = 2131820568;

        public static int subscription_billing_recurrence_semester = 2131820569;

        public static int subscription_billing_recurrence_trimester = 2131820570;

        public static int subscription_billing_recurrence_week = 2131820571;

        public static int subscription_billing_recurrence_year = 2131820572;
    }

    /**
     * Two hundred ninety-seven fields, declared in alphabetical name order, but their numbers do
     * not always rise with that order. A second run of ks_ numbers, from 2131951916 to 2131951928,
     * is interleaved with the first run. Sorting fields by value therefore does not reproduce the
     * declaration order, and any tool that assumes it does will misplace entries.
     */
    public static final class string {
        public static int ads_announce_title = 2131951643;

        public static int app_name = 2131951645;

        public static int article_loading_error_button = 2131951647;

        public static int article_loading_error_not_found_message = 2131951648;

        public static int article_loading_error_unknown_message = 2131951649;

        public static int article_loading_title = 2131951650;

        public static int article_review_title = 2131951651;

        public static int consent_title = 2131951714;

        public static int date_at = 2131951717;

        public static int default_notification_channel_id = 2131951722;

        public static int exempt_cookie_click_for_more = 2131951729;

        public static int exempt_cookie_description = 2131951730;

        public static int exempt_cookie_header = 2131951731;

        public static int exempt_cookie_title = 2131951732;

        public static int exempt_cookie_toolbar = 2131951733;

        public static int feed_premium = 2131951744;

        public static int fragment_catalog_favorite_title = 2131951747;

        public static int fragment_library_page_filter = 2131951748;

        public static int fragment_library_page_filter_all_titles = 2131951749;

        public static int gcm_sender_id = 2131951751;

        public static int gdpr_accept_all_setting = 2131951752;

        public static int gdpr_accept_button = 2131951753;

        public static int gdpr_acpm_cookie = 2131951754;

        public static int gdpr_adjust_cookie = 2131951755;

        public static int gdpr_ads_description = 2131951756;

        public static int gdpr_ads_title = 2131951757;

        public static int gdpr_analytics_description = 2131951758;

        public static int gdpr_analytics_title = 2131951759;

        public static int gdpr_at_internet_cookie = 2131951760;

        public static int gdpr_authentication_cookie = 2131951761;

        public static int gdpr_authorized_text = 2131951762;

        public static int gdpr_batch_cookie = 2131951763;

        public static int gdpr_consentements = 2131951764;

        public static int gdpr_continue_without_accepting = 2131951765;

        public static int gdpr_cookie_setting_button = 2131951766;

        public static int gdpr_crash_description = 2131951767;

        public static int gdpr_crash_title = 2131951768;

        public static int gdpr_dialog_description = 2131951769;

        public static int gdpr_dialog_description_with_ads = 2131951770;

        public static int gdpr_firebase_analytics_cookie = 2131951771;

        public static int gdpr_firebase_messaging_cookie = 2131951772;

        public static int gdpr_functioning_description = 2131951773;

        public static int gdpr_functioning_title = 2131951774;

        public static int gdpr_google_ads_cookie = 2131951775;

        public static int gdpr_header = 2131951776;

        public static int gdpr_localytics_cookie = 2131951777;

        public static int gdpr_evdarix_analytics_cookie = 2131951778;

        public static int gdpr_evdarix_crash_report_cookie = 2131951779;

        public static int gdpr_other_apis = 2131951780;

        public static int gdpr_outbrain_cookie = 2131951781;

        public static int gdpr_piano_cookie = 2131951782;

        public static int gdpr_push_evdarix_cookie = 2131951783;

        public static int gdpr_rejected_text = 2131951784;

        public static int gdpr_save_setting = 2131951785;

        public static int gdpr_smart_cookie = 2131951786;

        public static int gdpr_urban_airship = 2131951787;

        public static int gdpr_wonderpush_cookie = 2131951788;

        public static int home_exit_dialog_cancel_button = 2131951794;

        public static int home_exit_dialog_description = 2131951795;

        public static int home_exit_dialog_ok_button = 2131951796;

        public static int home_exit_dialog_title = 2131951797;

        public static int home_menu_about = 2131951799;

        public static int home_menu_consent = 2131951800;

        public static int home_menu_debug = 2131951801;

        public static int home_menu_debug_delete_last_issue = 2131951802;

        public static int home_menu_feeds = 2131951803;

        public static int home_menu_kiosk = 2131951804;

        public static int home_menu_legal_notice = 2131951805;

        public static int home_menu_library = 2131951806;

        public static int home_menu_login = 2131951807;

        public static int home_menu_login_google = 2131951808;

        public static int home_menu_news = 2131951809;

        public static int home_menu_news_app = 2131951810;

        public static int home_menu_offers = 2131951811;

        public static int home_menu_privacy_policy = 2131951812;

        public static int home_menu_purchases = 2131951813;

        public static int home_menu_settings = 2131951814;

        public static int home_menu_terms_of_sale = 2131951815;

        public static int home_menu_terms_of_use = 2131951816;

        public static int home_menu_tutorial = 2131951817;

        public static int home_menu_url = 2131951818;

        public static int ks_about_collecting_data = 2131951825;

        public static int ks_about_contact_button_text = 2131951826;

        public static int ks_about_contact_subject = 2131951827;

        public static int ks_about_contact_version = 2131951828;

        public static int ks_about_evdarix_text = 2131951829;

        public static int ks_about_evdarix_website = 2131951830;

        public static int ks_about_title = 2131951831;

        public static int ks_account_login_forgot_password_text = 2131951832;

        public static int ks_account_login_form_label_login = 2131951833;

        public static int ks_account_login_form_label_password = 2131951834;

        public static int ks_account_login_form_placeholder_login = 2131951835;

        public static int ks_account_login_form_placeholder_password = 2131951836;

        public static int ks_account_login_form_text = 2131951837;

        public static int ks_account_login_form_title = 2131951838;

        /**
         * ks_account_login_restore_button_text holds 2131951841 but is declared before
         * restore_text (2131951839) and restore_title (2131951840). This is an example of name
         * order and number order disagreeing inside this holder.
         */
        public static int ks_account_login_restore_button_text = 2131951841;

        public static int ks_account_login_restore_text = 2131951839;

        public static int ks_account_login_restore_title = 2131951840;

        public static int ks_account_login_signin_button_text = 2131951842;

        public static int ks_account_member_credits = 2131951843;

        public static int ks_account_member_form_account_info = 2131951844;

        public static int ks_account_member_form_label_login = 2131951845;

        public static int ks_account_member_form_logout_button_text = 2131951846;

        public static int ks_account_member_form_title = 2131951847;

        public static int ks_account_title = 2131951848;

        public static int ks_catalog_category_banner_add_favorite = 2131951849;

        public static int ks_catalog_category_header_all = 2131951850;

        public static int ks_core_authentication_title = 2131951851;

        public static int ks_core_consumable_expires_date = 2131951852;

        public static int ks_core_consumable_use = 2131951853;

        public static int ks_core_consumable_use_finish_no_remaining_credits_toast = 2131951854;

        public static int ks_core_consumable_use_finish_toast = 2131951855;

        public static int ks_core_consumable_use_popup_message = 2131951856;

        public static int ks_core_consumable_use_popup_title = 2131951857;

        /**
         * ks_core_error_external_storage_not_mounted holds 2131951916, although it sits between
         * ks_core_consumable_use_popup_title (2131951857) and ks_core_issue_number (2131951858).
         * Its number belongs to the later run that continues with
         * ks_core_popup_warning_logout_will_cancel_download at 2131951917.
         */
        public static int ks_core_error_external_storage_not_mounted = 2131951916;

        public static int ks_core_issue_number = 2131951858;

        public static int ks_core_issue_status_downloadable = 2131951859;

        public static int ks_core_issue_status_downloaded = 2131951860;

        public static int ks_core_issue_status_downloading = 2131951861;

        public static int ks_core_issue_status_installing = 2131951862;

        public static int ks_core_issue_status_paused = 2131951863;

        public static int ks_core_issue_status_purchasable = 2131951864;

        public static int ks_core_issue_status_purchasing = 2131951865;

        public static int ks_core_issue_status_read = 2131951866;

        public static int ks_core_issue_status_waiting = 2131951867;

        public static int ks_core_module_base_webview_noclient = 2131951868;

        public static int ks_core_popup_confirm_subscription_text = 2131951869;

        public static int ks_core_popup_confirm_subscription_title = 2131951870;

        public static int ks_core_popup_error_title = 2131951871;

        public static int ks_core_popup_fail_authentication_text = 2131951872;

        public static int ks_core_popup_fail_authentication_text_maxip = 2131951873;

        public static int ks_core_popup_issue_cannot_be_downloaded = 2131951874;

        public static int ks_core_popup_max_download_for_issue_text = 2131951875;

        public static int ks_core_popup_no_network_connection_text = 2131951876;

        public static int ks_core_popup_purchase_already = 2131951877;

        public static int ks_core_popup_purchase_failure = 2131951878;

        public static int ks_core_popup_purchase_not_found = 2131951879;

        public static int ks_core_popup_purchase_success = 2131951880;

        public static int ks_core_popup_release_access_failure_message = 2131951881;

        public static int ks_core_popup_release_access_failure_title = 2131951882;

        public static int ks_core_popup_success_authentication_text = 2131951883;

        public static int ks_core_popup_warning_logout_will_cancel_download = 2131951917;

        public static int ks_core_toast_no_free_space = 2131951884;

        /**
         * ks_date_today (2131951918) and ks_date_yesterday (2131951919) are consecutive in the
         * later ks_ run. They are not next to ks_core_toast_no_free_space (2131951884), the field
         * declared just above them.
         */
        public static int ks_date_today = 2131951918;

        public static int ks_date_yesterday = 2131951919;

        public static int ks_kiosk_front_issue_view_detail_action_addins = 2131951885;

        public static int ks_kiosk_front_issue_view_detail_action_all_issues = 2131951886;

        public static int ks_kiosk_front_issue_view_detail_action_summary = 2131951887;

        public static int ks_kiosk_front_issue_view_detail_added_favorite = 2131951888;

        public static int ks_kiosk_front_issue_view_detail_article_mode = 2131951889;

        public static int ks_kiosk_front_issue_view_detail_summary_empty_text = 2131951890;

        public static int ks_kiosk_front_issue_view_preview_button_title = 2131951891;

        public static int ks_kiosk_front_issue_view_signin_button_text = 2131951892;

        public static int ks_kiosk_front_issue_view_summary_button_title = 2131951893;

        public static int ks_kiosk_title = 2131951894;

        public static int ks_kiosk_version_no_issues_message = 2131951895;

        public static int ks_kiosk_version_picker_cancel = 2131951896;

        public static int ks_kiosk_version_picker_title = 2131951897;

        public static int ks_legal_notice_title = 2131951920;

        public static int ks_library_delete_button_delete_with_count = 2131951898;

        public static int ks_library_delete_button_deselect_all = 2131951899;

        public static int ks_library_delete_button_select_all = 2131951900;

        public static int ks_library_empty_text = 2131951901;

        public static int ks_library_navigation_filter_local = 2131951902;

        public static int ks_library_navigation_filter_purchases = 2131951903;

        public static int ks_library_title = 2131951904;

        public static int ks_login_support_faq_button = 2131951921;

        public static int ks_login_support_mail_button = 2131951922;

        public static int ks_login_support_section = 2131951923;

        public static int ks_navigation_drawer_close = 2131951905;

        public static int ks_navigation_drawer_open = 2131951906;

        public static int ks_news_title = 2131951907;

        public static int ks_popup_restore_purchases_failure = 2131951924;

        public static int ks_popup_restore_purchases_no_purchases = 2131951925;

        public static int ks_popup_restore_purchases_restore_already_running = 2131951926;

        public static int ks_popup_restore_purchases_success = 2131951927;

        public static int ks_privacy_policy_title = 2131951908;

        public static int ks_purchases_device_google_account_not_synchronized = 2131951909;

        public static int ks_purchases_device_google_account_synchronized = 2131951910;

        public static int ks_purchases_restore = 2131951911;

        public static int ks_sharing_mail_interesting = 2131951912;

        public static int ks_support_email_content = 2131951913;

        public static int ks_support_email_title = 2131951914;

        public static int ks_terms_of_sale_title = 2131951928;

        public static int ks_terms_of_use_title = 2131951915;

        public static int login_forgotten_password_error_message = 2131951929;

        public static int login_sso_error_message = 2131951930;

        public static int login_sso_error_title = 2131951931;

        public static int logout_sso_error_message = 2131951932;

        public static int logout_sso_error_title = 2131951933;

        /**
         * member_login_webview_button holds 2131952033, above the three member_manage_* fields
         * that follow it, which hold 2131952030 to 2131952032. This is another case where a field
         * declared first carries the higher number.
         */
        public static int member_login_webview_button = 2131952033;

        public static int member_manage_account_button_text = 2131952030;

        public static int member_manage_account_message = 2131952031;

        public static int member_manage_account_title = 2131952032;

        public static int module_item_feed = 2131952034;

        public static int module_item_review = 2131952035;

        public static int offers_autoRenewableDescription_text = 2131952106;

        public static int offers_legalIndicator_text = 2131952107;

        public static int offers_marketingItems_devices_magazine_title = 2131952108;

        public static int offers_marketingItems_devices_subtitle = 2131952109;

        public static int offers_marketingItems_devices_title = 2131952110;

        public static int offers_marketingItems_eye_magazine_subtitle = 2131952111;

        public static int offers_marketingItems_eye_subtitle = 2131952112;

        public static int offers_marketingItems_eye_title = 2131952113;

        public static int offers_privacyIndicator_text = 2131952114;

        public static int offers_purchase_cell_autoRenewable = 2131952115;

        public static int offers_purchase_cell_button_title = 2131952116;

        public static int offers_purchase_cell_title_default = 2131952117;

        public static int offers_purchase_cell_titlesList_title_long = 2131952118;

        public static int offers_purchase_cell_titlesList_title_short = 2131952119;

        public static int offers_title = 2131952120;

        public static int offers_titlesList_header_subtitle_text = 2131952121;

        public static int pdf_error_loading = 2131952206;

        public static int review_download_issue = 2131952212;

        public static int review_issue_error = 2131952213;

        public static int review_refresh_button = 2131952214;

        public static int search_article_page = 2131952215;

        public static int search_download = 2131952216;

        public static int search_err_connection = 2131952217;

        public static int search_err_text_empty = 2131952218;

        /**
         * The four search_filter_date_* choices hold 2131952219 for 1_month, 2131952220 for
         * 1_week, 2131952221 for 24_hours and 2131952222 for any. The ascending numbers follow the
         * spelling of the suffixes, not the length of the period.
         */
        public static int search_filter_date_1_month = 2131952219;

        public static int search_filter_date_1_week = 2131952220;

        public static int search_filter_date_24_hours = 2131952221;

        public static int search_filter_date_any = 2131952222;

        public static int search_filter_date_header = 2131952223;

        public static int search_filter_title_any = 2131952224;

        public static int search_filter_title_header = 2131952225;

        public static int search_hint = 2131952226;

        public static int search_new_search = 2131952228;

        public static int search_no_results = 2131952229;

        public static int search_refresh = 2131952230;

        public static int search_tab_articles = 2131952231;

        public static int search_tab_titles = 2131952232;

        public static int search_title = 2131952233;

        public static int search_try_with = 2131952234;

        public static int settings_cell_download_automatically_addins_title = 2131952239;

        public static int settings_cell_download_automatically_title = 2131952240;

        public static int settings_cell_download_wifionly_title = 2131952241;

        public static int settings_label_download = 2131952242;

        public static int settings_notification_text = 2131952244;

        public static int settings_notification_title = 2131952245;

        /**
         * settings_title holds 2131952243, below settings_notification_text (2131952244) and
         * settings_notification_title (2131952245), even though it is declared after both.
         */
        public static int settings_title = 2131952243;

        public static int subscription_billing_error_account_cancelled = 2131952252;

        public static int subscription_billing_error_purchase_cancelled = 2131952253;

        public static int subscription_billing_error_purchase_google = 2131952254;

        public static int subscription_billing_error_subscriptions_google = 2131952255;

        public static int subscription_billing_header_subtitle = 2131952256;

        public static int subscription_billing_header_title = 2131952257;

        public static int subscription_billing_included_titles = 2131952258;

        public static int subscription_billing_manage = 2131952259;

        public static int subscription_billing_no_offers = 2131952260;

        public static int subscription_billing_owned = 2131952261;

        public static int subscription_billing_phase_final = 2131952262;

        public static int subscription_billing_price_namely = 2131952263;

        public static int subscription_billing_price_then = 2131952264;

        public static int subscription_billing_purchase_confirmed_subtitle = 2131952265;

        public static int subscription_billing_purchase_confirmed_title = 2131952266;

        public static int subscription_billing_renewal_automatic = 2131952267;

        public static int subscription_billing_special_offer = 2131952268;

        public static int subscription_billing_subscribe = 2131952269;

        public static int subscription_billing_subscribed_sign_in = 2131952270;

        public static int subscription_billing_subscribed_status = 2131952271;

        public static int tutorial_screen_articles_step_first = 2131952280;

        public static int tutorial_screen_articles_step_second = 2131952281;

        public static int tutorial_screen_articles_step_third = 2131952282;

        public static int tutorial_screen_articles_subtitle = 2131952283;

        public static int tutorial_screen_articles_title = 2131952284;

        public static int tutorial_screen_home_step_first = 2131952285;

        public static int tutorial_screen_home_step_second = 2131952286;

        public static int tutorial_screen_home_step_third = 2131952287;

        public static int tutorial_screen_home_subtitle = 2131952288;

        public static int tutorial_screen_home_title = 2131952289;

        public static int tutorial_screen_library_step_first = 2131952290;

        public static int tutorial_screen_library_step_second = 2131952291;

        public static int tutorial_screen_library_subtitle = 2131952292;

        public static int tutorial_screen_library_title = 2131952293;

        /**
         * For the reader tutorial, step_first is 2131952294, step_fourth is 2131952295,
         * step_second is 2131952296 and step_third is 2131952297. Because the numbers follow
         * alphabetical order, the fourth step has a lower number than the second, and steps must
         * be picked by name rather than by stepping through consecutive numbers.
         */
        public static int tutorial_screen_reader_step_first = 2131952294;

        public static int tutorial_screen_reader_step_fourth = 2131952295;

        public static int tutorial_screen_reader_step_second = 2131952296;

        public static int tutorial_screen_reader_step_third = 2131952297;

        public static int tutorial_screen_reader_subtitle = 2131952298;

        public static int tutorial_screen_reader_title = 2131952299;

        public static int tutorial_screen_sign_in_button = 2131952300;

        public static int tutorial_screen_sign_in_subtitle = 2131952301;

        public static int tutorial_screen_sign_in_title = 2131952302;

        public static int tutorial_screen_welcome_subtitle = 2131952303;

        public static int tutorial_screen_welcome_title = 2131952304;

        public static int tutorial_skip = 2131952305;

        public static int tutorial_steps_first = 2131952306;

        public static int tutorial_steps_second = 2131952307;

        public static int tutorial_title = 2131952308;

        public static int web_feed_subscription_block_connect = 2131952311;

        public static int web_feed_subscription_block_description = 2131952312;

        public static int web_feed_subscription_block_subscribe = 2131952313;

        public static int web_feed_subscription_block_title = 2131952314;

        public static int web_security_error_message = 2131952315;

        public static int web_security_oups = 2131952316;
    }

    /**
     * Nine fields, with capitalised names first. ButtonIcon here is an int holding 2132017443,
     * while styleable.ButtonIcon is an int[] of the same simple name, so code must name the holder
     * to tell the two apart. button (2132018433) and ButtonIcon differ in case as well as spelling
     * and are separate fields.
     */
    public static final class style {
        public static int ButtonIcon = 2132017443;

        public static int DebugMenuTextView = 2132017448;

        public static int Indicator = 2132017454;

        public static int Input = 2132017455;

        public static int SwitchCompatStyle = 2132017703;

        public static int SwitchCompatTheme = 2132017704;

        public static int button = 2132018433;

        public static int text_view = 2132018452;

        public static int text_view_title = 2132018453;
    }

    /**
     * Pairs an index field with an array so that ButtonIcon[ButtonIcon_icon] selects the entry for
     * the icon attribute. With the values shown, that evaluates to ButtonIcon[0], which is
     * 2130903649, the same number as attr.icon.
     */
    public static final class styleable {
        /**
         * Has no initializer, so Java gives it the default int value 0. This is the position of
         * the icon entry in the ButtonIcon array below. If that array ever gains elements before
         * this entry, the index must be updated to match, because the array alone does not locate
         * the entry.
         */
        public static int ButtonIcon_icon;

        /**
         * A one-element array whose element equals attr.icon. Any index other than 0 throws
         * ArrayIndexOutOfBoundsException. The field refers to a single shared array object, so a
         * change to an element, or a new array assigned to the field, is seen by every reader from
         * then on.
         */
        public static int[] ButtonIcon = {2130903649};
    }
}
