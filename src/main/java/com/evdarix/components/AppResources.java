/*
 * Holds integer resource ids for the components module, grouped by resource type into nested
 * classes named color, dimen, style, string, layout and id. Other code reads them, for example
 * KsFallbackViewBinding for its layout and view lookups. The fields are static but not final, so
 * they are not compile-time constants. Each read fetches the current field value at run time, and
 * none of them can appear as a switch case label.
 */
package com.evdarix.components;

// Resource ids of the components module
public final class AppResources {

    /**
     * Color ids. Names such as text_title and fallback_view_title also appear in dimen. Each
     * nested class is its own namespace, so AppResources.color.text_title and
     * AppResources.dimen.text_title are separate fields with different values.
     */
    public static final class color {

        public static int theme_main_tint_color = 2131035248;
        public static int fallback_view_title = 2131034237;
        public static int fallback_view_description = 2131034236;

        public static int text_title = 2131035246;
        public static int text_subtitle = 2131035245;
        public static int text_description = 2131035244;

        public static int button_contained_background_color = 2131034160;

        public static int button_outlined_text_color = 2131034167;

        public static int button_pressed_dark = 2131034168;

        public static int button_pressed_light = 2131034169;

        public static int button_outlined_stroke_color = 2131034166;

        public static int colorAccent = 2131034176;

        public static int colorPrimary = 2131034178;

        public static int colorPrimaryDark = 2131034179;

        public static int button_grey_stroke = 2131034163;

        public static int button_grey = 2131034162;

        public static int button_contained_text_color = 2131034161;
    }

    /**
     * Dimension ids. The padding and text size names each have their own field, and code selects
     * one by name instead of by index or ordering.
     */
    public static final class dimen {

        public static int padding_extra_large = 2131100554;
        public static int padding_large = 2131100556;
        public static int padding_normal = 2131100557;
        public static int padding_small = 2131100558;
        public static int padding_extra_small = 2131100555;

        public static int illustration_size = 2131099837;

        public static int text_title = 2131100610;
        public static int text_size_extra_large = 2131100604;
        public static int text_size_large = 2131100605;
        public static int text_subtitle = 2131100609;
        public static int text_size_medium = 2131100606;
        public static int text_size_normal = 2131100607;
        public static int text_description = 2131100602;
        public static int text_size_small = 2131100608;
        public static int icon_size = 2131099836;


        public static int fallback_view_title = 2131099814;
        public static int fallback_view_description = 2131099812;
        public static int fallback_view_illustration_size = 2131099813;

        public static int button_radius = 2131099744;

        public static int button_padding = 2131099743;

        public static int button_stroke_width = 2131099746;

        public static int button_outlined_stroke_width = 2131099742;

        public static int text_section = 2131100603;

        public static int button_stroke_width_large = 2131099747;

        public static int button_size_small = 2131099745;

        public static int border_size = 2131099737;
    }

    /**
     * Style ids for the two button styles, looked up by field name.
     */
    public static final class style {

        public static int ContainedButton = 2132017447;

        public static int OutlinedButton = 2132017578;
    }

    /**
     * String resource ids used for cancel and loading text.
     */
    public static final class string {

        public static int default_cancel = 2131951718;

        public static int fallback_view_cancel_button = 2131951741;

        public static int default_loading = 2131951721;

        public static int fallback_view_loading_description = 2131951742;
    }

    public static final class layout {

        /**
         * The layout that KsFallbackViewBinding.inflate inflates into the given parent.
         */
        public static int ks_fallback_view = 2131492965;
    }

    /**
     * View ids. KsFallbackViewBinding.bind requires each of these six to be present under the
     * root, so renaming or removing one breaks binding.
     */
    public static final class id {

        public static int fallback_view_progress_bar = 2131296608;
        public static int fallback_view_cancel_button = 2131296604;
        public static int fallback_view_title = 2131296609;
        public static int fallback_view_description = 2131296605;
        public static int fallback_view_image = 2131296606;
        public static int fallback_view_message_group = 2131296607;
    }
}
