/*
 * Maps resource names to the integer IDs the Android resource system uses, grouped by type: color,
 * drawable, mipmap, string, style and xml. Code passes these IDs wherever a resource is expected.
 * AppActivity uses mipmap.ic_launcher as its dialog icon, and AppConfiguration uses
 * string.info_url, string.home_info and drawable.ic_lamp for its menu entry. The fields are public
 * static but not final, so they are not compile-time constants: they cannot appear as switch case
 * labels, and any code can reassign them at runtime.
 */
package com.tallelia.parismatch.mag;

public final class AppResources {
    /**
     * Color IDs. Many come in a base, _dark and _light set, such as or_rubric_tint,
     * or_rubric_tint_dark and or_rubric_tint_light; each variant is a separate ID, and picking one
     * does not pick the others.
     */
    public static final class color {
        /**
         * Each value must equal the ID of the same-named resource in the packaged resource table.
         * If the two disagree, lookups resolve to a different resource or fail with a not-found
         * error.
         */
        public static int available_articles_indicator_end_bg_color = 2131034141;

        public static int available_articles_indicator_end_text_color = 2131034142;

        public static int available_articles_indicator_start_text_color = 2131034144;

        public static int button_contained_background_color = 2131034160;

        public static int button_contained_text_color = 2131034161;

        public static int colorAccent = 2131034176;

        public static int colorPrimary = 2131034178;

        public static int colorPrimaryDark = 2131034179;

        public static int indicator_background_color = 2131034245;

        public static int indicator_text_color = 2131034246;

        public static int logo_background_color = 2131034247;

        public static int logo_capsule_stroke_color = 2131034248;

        public static int navigation_tint_color = 2131034903;

        public static int navigation_tint_color_complement = 2131034904;

        public static int notification_icon_tint_color = 2131034907;

        public static int or_articles_bottom_button_tint_selected = 2131034991;

        public static int or_articles_bottom_button_tint_selected_dark = 2131034992;

        public static int or_articles_bottom_button_tint_selected_light = 2131034993;

        public static int or_articles_personalize_brightness_thumb = 2131034997;

        public static int or_articles_personalize_brightness_thumb_dark = 2131034998;

        public static int or_articles_personalize_brightness_thumb_light = 2131034999;

        public static int or_flat_plan_line_color = 2131035048;

        public static int or_flat_plan_selected_color = 2131035049;

        public static int or_logo_capsule_color = 2131035063;

        public static int or_logo_capsule_color_dark = 2131035064;

        public static int or_logo_capsule_color_light = 2131035065;

        public static int or_logo_capsule_stroke_color = 2131035066;

        public static int or_logo_capsule_stroke_color_dark = 2131035067;

        public static int or_logo_capsule_stroke_color_light = 2131035068;

        public static int or_navigation_button_tint = 2131035081;

        public static int or_navigation_button_tint_dark = 2131035082;

        public static int or_navigation_button_tint_light = 2131035083;

        public static int or_progress_color = 2131035105;

        public static int or_rubric_selected_background_dark = 2131035112;

        public static int or_rubric_selected_background_light = 2131035113;

        public static int or_rubric_tint = 2131035114;

        public static int or_rubric_tint_dark = 2131035115;

        public static int or_rubric_tint_light = 2131035116;

        public static int or_rubric_unselected_background_dark = 2131035117;

        public static int or_rubric_unselected_background_light = 2131035118;

        public static int or_toolbar_title_text = 2131035200;

        public static int or_toolbar_title_text_dark = 2131035201;

        public static int or_toolbar_title_text_light = 2131035202;

        public static int or_tutorial_articles_indicator_bg_color = 2131035204;

        public static int or_tutorial_articles_indicator_text_color = 2131035205;

        public static int or_tutorial_main_color = 2131035207;

        public static int reader_main_tint_color = 2131035219;

        public static int reader_main_tint_color_complement = 2131035220;

        public static int reader_main_tint_color_complement_dark = 2131035221;

        public static int reader_main_tint_color_complement_light = 2131035222;

        public static int reader_main_tint_color_dark = 2131035223;

        public static int reader_main_tint_color_dark_opacity_60 = 2131035224;

        public static int reader_main_tint_color_light = 2131035225;

        public static int reader_main_tint_color_light_opacity_60 = 2131035226;

        public static int reader_main_tint_color_opacity_60 = 2131035227;

        public static int theme_adaptive_icon_background = 2131035247;

        public static int theme_main_tint_color = 2131035248;

        public static int theme_main_tint_color_complement = 2131035249;

        public static int theme_main_tint_color_opacity_60 = 2131035250;
    }

    /**
     * Drawable IDs; ic_lamp is the icon of the bottom-menu entry that AppConfiguration adds.
     */
    public static final class drawable {
        public static int app_logo = 2131165303;

        public static int app_logo_light = 2131165304;

        public static int ic_lamp = 2131165394;

        public static int push_small_icon = 2131165582;
    }

    /**
     * Launcher icon IDs. ic_launcher also serves as the icon of the kiosk-message dialog.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        public static int ic_launcher_foreground = 2131689473;
    }

    /**
     * String IDs, not the text itself. AppConfiguration resolves info_url with Context.getString
     * but passes home_info as a raw ID, leaving the menu code to resolve that one.
     */
    public static final class string {
        public static int app_name = 2131951645;

        public static int default_web_client_id = 2131951725;

        public static int fileprovider_authority = 2131951745;

        public static int firebase_database_url = 2131951746;

        public static int gcm_defaultSenderId = 2131951750;

        public static int gcm_sender_id = 2131951751;

        public static int google_api_key = 2131951789;

        public static int google_app_id = 2131951790;

        public static int google_crash_reporting_api_key = 2131951791;

        public static int google_storage_bucket = 2131951792;

        public static int home_info = 2131951798;

        public static int info_url = 2131951822;

        public static int ks_account_login_form_title = 2131951838;

        public static int logs_file_provider_authority = 2131951934;

        public static int project_id = 2131952208;
    }

    /**
     * Theme IDs; their attributes live in the style resources, not in this class.
     */
    public static final class style {
        public static int AppTheme = 2132017163;

        public static int AppTheme_NoActionBar = 2132017165;

        public static int OneReaderTheme = 2132017554;
    }

    /**
     * ID of the XML resource named network_security_config.
     */
    public static final class xml {
        public static int network_security_config = 2132213764;
    }
}
