/*
 * Mirrors selected entries of the reader's R class in the same groups (string, drawable, color,
 * dimen, styleable, layout, id), so code can reach them as AppResources.string.x instead of
 * R.string.x. Each field is static and non-final and takes its R value when its nested class is
 * first loaded; the int fields hold the id itself, while the two int[] styleable fields refer to
 * the same array object as R, not to a copy.
 */
package com.evdarix.onereader;

// Resource ids of the reader module, read from the reader's R
public final class AppResources {

    /**
     * Message ids for load, bookmark and render failures of pages, articles and products, plus the
     * fallback screen's title, buttons and technical-issue text and the reading time label.
     */
    public static final class string {
        public static int or_reader_error_articles_loading_error = R.string.or_reader_error_articles_loading_error;
        public static int or_reader_error_article_bookmark_error = R.string.or_reader_error_article_bookmark_error;
        public static int or_reader_error_page_thumbnail_render_error = R.string.or_reader_error_page_thumbnail_render_error;
        public static int or_reader_error_page_render_error = R.string.or_reader_error_page_render_error;
        public static int or_reader_error_page_image_render_error = R.string.or_reader_error_page_image_render_error;
        public static int or_reader_error_page_pdf_render_error = R.string.or_reader_error_page_pdf_render_error;
        public static int or_reader_error_page_enrichment_render_error = R.string.or_reader_error_page_enrichment_render_error;
        public static int or_reader_error_article_image_render_error = R.string.or_reader_error_article_image_render_error;
        public static int or_reader_error_product_error_title = R.string.or_reader_error_product_error_title;
        public static int or_reader_error_product_corrupted_error = R.string.or_reader_error_product_corrupted_error;
        public static int or_fallback_title = R.string.or_fallback_title;
        public static int or_error_technical_issues = R.string.or_error_technical_issues;
        public static int or_fallback_retry_button = R.string.or_fallback_retry_button;
        public static int or_fallback_close_button = R.string.or_fallback_close_button;
        public static int or_reading_time = R.string.or_reading_time;
    }

    /**
     * Shares the name or_reader_error_product_corrupted_error with a string above, but R.drawable
     * and R.string are separate resource types, so the two ids differ and one cannot stand for the
     * other.
     */
    public static final class drawable {
        public static int or_reader_error_product_corrupted_error = R.drawable.or_reader_error_product_corrupted_error;
        public static int img_popin_default_illustration = R.drawable.img_popin_default_illustration;
    }

    /**
     * The text and link colours each come in a plain, a _dark and a _light variant.
     */
    public static final class color {
        public static int or_popin_external_background = R.color.or_popin_external_background;
        public static int or_main_text_color = R.color.or_main_text_color;
        public static int or_main_text_color_dark = R.color.or_main_text_color_dark;
        public static int or_main_text_color_light = R.color.or_main_text_color_light;
        public static int or_article_link_text_color = R.color.or_article_link_text_color;
        public static int or_article_link_text_color_dark = R.color.or_article_link_text_color_dark;
        public static int or_article_link_text_color_light = R.color.or_article_link_text_color_light;
    }

    public static final class dimen {
        /**
         * A dimension id; the pixel size comes from Resources at run time, e.g.
         * getDimensionPixelSize(AppResources.dimen.or_drop_cap_copy_default_text_size).
         */
        public static int or_drop_cap_copy_default_text_size = R.dimen.or_drop_cap_copy_default_text_size;
    }

    /**
     * Each int[] is an attribute set to pass to obtainStyledAttributes, and each Name_attr int is
     * an index into the resulting TypedArray, e.g.
     * getBoolean(AppResources.styleable.OrTextView_detectLinksEnabled, false) reads
     * detectLinksEnabled.
     */
    public static final class styleable {
        public static int[] OrTextView = R.styleable.OrTextView;
        public static int OrTextView_darkColor = R.styleable.OrTextView_darkColor;
        public static int OrTextView_defaultColor = R.styleable.OrTextView_defaultColor;
        public static int OrTextView_detectLinksEnabled = R.styleable.OrTextView_detectLinksEnabled;
        public static int OrTextView_lightColor = R.styleable.OrTextView_lightColor;
        /**
         * DropCapView's attribute set; its index fields follow it in the same way as OrTextView's.
         */
        public static int[] DropCapView = R.styleable.DropCapView;
        /**
         * The android_ prefix marks the platform's android:text attribute taken into the
         * DropCapView set; it is read by index like the custom ones.
         */
        public static int DropCapView_android_text = R.styleable.DropCapView_android_text;
        public static int DropCapView_copyFontPath = R.styleable.DropCapView_copyFontPath;
        public static int DropCapView_dropCapBackgroundColor = R.styleable.DropCapView_dropCapBackgroundColor;
        public static int DropCapView_dropCapFontPath = R.styleable.DropCapView_dropCapFontPath;
        public static int DropCapView_lineSpacingExtra = R.styleable.DropCapView_lineSpacingExtra;
        public static int DropCapView_numberOfDropCaps = R.styleable.DropCapView_numberOfDropCaps;
        public static int DropCapView_textDarkColor = R.styleable.DropCapView_textDarkColor;
        public static int DropCapView_textDefaultColor = R.styleable.DropCapView_textDefaultColor;
        public static int DropCapView_textLightColor = R.styleable.DropCapView_textLightColor;
        public static int DropCapView_textSize = R.styleable.DropCapView_textSize;
    }

    /**
     * Layout ids to pass to LayoutInflater.inflate or setContentView.
     */
    public static final class layout {
        public static int one_reader_activity = R.layout.one_reader_activity;
        public static int or_toolbar = R.layout.or_toolbar;
        public static int or_articles_personalize_buttons = R.layout.or_articles_personalize_buttons;
    }

    /**
     * View ids for findViewById; one id may appear in several layouts, so the view found depends
     * on the tree searched.
     */
    public static final class id {
        public static int container = R.id.container;
        public static int oneReaderContainer = R.id.oneReaderContainer;
        public static int audio_button = R.id.audio_button;
        public static int audio_constraint = R.id.audio_constraint;
        public static int bookmark_button = R.id.bookmark_button;
        public static int bookmark_constraint = R.id.bookmark_constraint;
        public static int listen_button = R.id.listen_button;
        public static int listen_constraint = R.id.listen_constraint;
        public static int listen_progress_bar = R.id.listen_progress_bar;
        public static int personalize_bottom_buttons = R.id.personalize_bottom_buttons;
        public static int personalize_button = R.id.personalize_button;
        public static int personalize_constraint = R.id.personalize_constraint;
        public static int share_button = R.id.share_button;
        public static int share_constraint = R.id.share_constraint;
        public static int close_button = R.id.close_button;
        public static int guideline = R.id.guideline;
        public static int guideline_padding_end = R.id.guideline_padding_end;
        public static int guideline_padding_start = R.id.guideline_padding_start;
        public static int logo_image = R.id.logo_image;
        public static int reading_progress = R.id.reading_progress;
        public static int search_button = R.id.search_button;
        public static int search_result_counter = R.id.search_result_counter;
        public static int search_view = R.id.search_view;
        public static int subtitle = R.id.subtitle;
        public static int summary_button = R.id.summary_button;
        public static int title = R.id.title;
    }
}
