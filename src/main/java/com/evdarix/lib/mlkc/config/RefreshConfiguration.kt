package com.evdarix.lib.mlkc.config

/**
 * Every argument has a default, so RefreshConfiguration() means no URL overrides, lazy loading
 * off, no picker and no runnable.
 */
class RefreshConfiguration(
        /**
         * You can provide a Carousel Url to override the one set in the SDK
         */
        val carouselUrl: String? = null,
        /**
         * You can provide a Tag Cms Url to override the one set in the SDK
         */
        val tagCmsUrl: String? = null,
        /**
         * Set to true to enable lazy loading.
         */
        val lazyLoadingEnabled: Boolean = false,
        /**
         * Set to true to show the auto-download picker for the last issue of a title
         */
        val shouldShowAutoDownloadLastIssueTitlePicker: Boolean = false,
        /**
         * Code to execute on RSS's article display
         */
        val rssToExecuteOnRSSDisplay: Runnable? = null
)
