/*
 * Lists the tutorial pages as enum constants. Each constant pairs string resources for a title and
 * a description with one drawable, and every entry declared here sets exactly one of the optional
 * sur-title or sub-title. Callers read the resource ids from a constant and resolve them against
 * resources themselves. The ordinal of each constant follows its declaration order.
 */
package com.evdarix.onereader.data.tutorial

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evdarix.onereader.R

/**
 * surTitle and subTitle are nullable so an entry can leave either one out, and the annotations let
 * lint check that each id passed is of the right resource kind.
 */
enum class Tutorials(@StringRes val title: Int,
                     @StringRes val description: Int,
                     @StringRes val surTitle: Int?,
                     @StringRes val subTitle: Int?,
                     @DrawableRes val image: Int,
                     ) {

    WELCOME(
        title = R.string.or_tutorial_welcome_title,
        description = R.string.or_tutorial_welcome_description,
        surTitle = R.string.or_tutorial_welcome_sur_title,
        subTitle = null,
        image = R.drawable.or_tutorial_welcome
    ),
    NAVIGATE(
        title = R.string.or_tutorial_navigate_title,
        description = R.string.or_tutorial_navigate_description,
        surTitle = null,
        subTitle = R.string.or_tutorial_navigate_sub_title,
        image = R.drawable.or_tutorial_navigate
    ),
    ARTICLES(
        title = R.string.or_tutorial_article_title,
        description = R.string.or_tutorial_article_description,
        surTitle = R.string.or_tutorial_article_sur_title,
        subTitle = null,
        image = R.drawable.or_tutorial_articles
    ),
    /**
     * Shares its title and sur-title with ARTICLES and differs only in description and image, so
     * both pages show the same heading.
     */
    ARTICLES_LONG_PRESS(
        title = R.string.or_tutorial_article_title,
        description = R.string.or_tutorial_article_long_press_description,
        surTitle = R.string.or_tutorial_article_sur_title,
        subTitle = null,
        image = R.drawable.or_tutorial_articles_long_press
    ),
    SUMMARY(
        title = R.string.or_tutorial_summary_title,
        description = R.string.or_tutorial_summary_description,
        surTitle = R.string.or_tutorial_summary_sur_title,
        subTitle = null,
        image = R.drawable.or_tutorial_summary
    ),
    LISTEN(
        title = R.string.or_tutorial_listen_title,
        description = R.string.or_tutorial_listen_description,
        surTitle = R.string.or_tutorial_listen_sur_title,
        subTitle = null,
        image = R.drawable.or_tutorial_listen
    ),
    SHARE(
        title = R.string.or_tutorial_share_title,
        description = R.string.or_tutorial_share_description,
        surTitle = null,
        subTitle = R.string.or_tutorial_share_sub_title,
        image = R.drawable.or_tutorial_share
    )
}
