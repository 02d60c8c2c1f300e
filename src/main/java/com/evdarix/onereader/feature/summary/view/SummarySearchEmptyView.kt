/*
 * Shows an empty or error message for summary search as an icon, a title, an optional description
 * and an optional retry button. Assigning `state` fills these children from a `SearchEmptyState`,
 * or hides the whole view when it is null. Assigning `displayMode` recolours the children and
 * rebuilds the button background, and `onRetry` attaches the click action. Every constructor
 * inflates the same layout into this view, so the lazily looked-up children exist before any
 * setter can reach them.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import drawable.RippleDrawableFactory
import theme.DisplayModeColors
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

class SummarySearchEmptyView : LinearLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.or_summary_search_empty, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.or_summary_search_empty, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.or_summary_search_empty, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        inflate(context, R.layout.or_summary_search_empty, this)
    }

    /**
     * Property initializers run before the constructor bodies, so these lookups are deferred until
     * first use, which comes after `inflate` has added the children.
     */
    private val iconViewLazy = lazy { findViewById<ImageView>(R.id.search_empty_icon) }
    private val titleViewLazy = lazy { findViewById<TextView>(R.id.search_empty_title) }
    private val descriptionViewLazy = lazy { findViewById<TextView>(R.id.search_empty_description) }
    private val retryButtonLazy = lazy { findViewById<Button>(R.id.search_empty_retry) }

    private val iconView: ImageView get() = iconViewLazy.value
    private val titleView: TextView get() = titleViewLazy.value
    private val descriptionView: TextView get() = descriptionViewLazy.value
    private val retryButton: Button get() = retryButtonLazy.value

    /**
     * The setter runs only on assignment, so the default LIGHT is never applied here; until a mode
     * is assigned, the colours come from the layout.
     */
    var displayMode = DisplayMode.LIGHT
        set(value) {
            field = value
            iconView.imageTintList = DisplayModeColors.iconTint(displayMode, context)
            titleView.setTextColor(DisplayModeColors.titleTextColor(displayMode, context))
            descriptionView.setTextColor(DisplayModeColors.descriptionTextColor(displayMode, context))

            // The ripple highlight colour is read from the current theme's `colorControlHighlight`
            // through this view; fill and contour colours follow the chosen mode.
            val backgroundDrawable = RippleDrawableFactory.create(
                24,
                DisplayModeColors.buttonBackgroundColor(displayMode, context),
                ColorStateList.valueOf(com.google.android.material.color.MaterialColors.getColor(this, android.R.attr.colorControlHighlight)),
                DisplayModeColors.buttonContourColor(displayMode, context)
            )
            retryButton.background = backgroundDrawable
            retryButton.setTextColor(DisplayModeColors.buttonTextColor(displayMode, context))
        }

    /**
     * Each assignment replaces the button's click listener. The default empty lambda is never
     * attached, so the button has no listener until this is set.
     */
    var onRetry: () -> Unit = {}
        set(value) {
            field = value
            retryButton.setOnClickListener {
                value()
            }
        }

    var state: SearchEmptyState? = null
        set(value) {
            field = value
            // Visibility is first set to VISIBLE, then overridden to GONE for null, so any
            // non-null state makes the view shown again.
            this.visibility = VISIBLE
            if (value == null) {
                this.visibility = GONE
            } else {
                iconView.setImageDrawable(ContextCompat.getDrawable(context, value.iconRes))
                titleView.text = value.resolveTitle(context)
                // With no description resource the text becomes null and the next statement hides
                // the description view.
                descriptionView.text = value.descriptionRes?.let { context.getString(it) }
                descriptionView.visibility =
                    if (value.descriptionRes == null) GONE else VISIBLE
                retryButton.visibility =
                    if (!value.retryVisible) GONE else VISIBLE
            }
        }

    /**
     * Each state bundles the resources that `state` reads. Only ErrorState and InternetErrorState
     * show the retry button.
     */
    sealed class SearchEmptyState(
        val iconRes: Int,
        @param:StringRes val titleRes: Int,
        val descriptionRes: Int? = null,
        val retryVisible: Boolean = false,
    ) {
        /**
         * Subclasses override this when the title string needs format arguments.
         */
        open fun resolveTitle(context: Context) = context.getString(titleRes)

        object ErrorState : SearchEmptyState(
            iconRes = R.drawable.ic_or_error,
            titleRes = R.string.or_summary_search_result_none_error_title,
            descriptionRes = R.string.or_summary_search_result_none_error_description,
            retryVisible = true
        )

        object LengthErrorState : SearchEmptyState(
            iconRes = R.drawable.ic_or_search,
            titleRes = R.string.or_summary_search_result_none_error_length_title,
        )

        /**
         * As a data class, two instances with the same search text are equal.
         */
        data class SearchResultEmpty(val searchText: String) : SearchEmptyState(
            iconRes = R.drawable.ic_or_search,
            titleRes = R.string.or_summary_search_result_none_title,
            descriptionRes = R.string.or_summary_search_result_none_subtitle
        ) {
            // The search text is passed as the format argument, so a title resource with a
            // placeholder shows the query, for example "cats" fills that placeholder.
            override fun resolveTitle(context: Context): String =
                context.getString(titleRes, searchText)
        }

        object NotStartedState : SearchEmptyState(
            iconRes = R.drawable.ic_or_search,
            titleRes = R.string.or_summary_search_result_none_started_title
        )

        object InternetErrorState : SearchEmptyState(
            iconRes = R.drawable.ic_or_error_internet,
            titleRes = R.string.or_summary_search_result_none_error_internet_title,
            descriptionRes = R.string.or_summary_search_result_none_error_internet_description,
            retryVisible = true
        )
    }
}
