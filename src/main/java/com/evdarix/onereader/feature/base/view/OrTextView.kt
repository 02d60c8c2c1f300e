/*
 * Extends AppCompatTextView with three text colors chosen by display mode, automatic link
 * detection, and scaling of text size and line spacing. Construction reads the color and link
 * attributes, then sets up links. That setup adds the autolink mask, a tap callback, and a
 * TextWatcher that installs URL click handling once, the first time the text becomes non-empty.
 * URL taps open an ACTION_VIEW intent and then notify a listener shared by all instances.
 */
package com.evdarix.onereader.feature.base.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.evdarix.onereader.AppResources
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.utils.handleUrlClicks

/**
 * Text view with clickable urls, display mode colors and changeable text size and line spacing
 */
class OrTextView : AppCompatTextView {
    private var originalTextSize = 0f
    private var linksProcessed = false
    private var clickCallback: ((View?) -> Unit)? = null
    private var detectLinksEnabled = true
    /**
     * These theme colors are computed during field initialization, before the constructor body, so
     * readAttributes can fall back to them.
     */
    private var defaultColor = ContextCompat.getColor(context, AppResources.color.or_main_text_color)
    private var darkColor = ContextCompat.getColor(context, AppResources.color.or_main_text_color_dark)
    private var lightColor = ContextCompat.getColor(context, AppResources.color.or_main_text_color_light)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so attributes are read once and setupLinks runs
     * after detectLinksEnabled is known.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
        setupLinks()
    }

    /**
     * Stored and read at tap time, so it may be set after construction; it receives null instead
     * of the view.
     */
    fun setClickCallback(shouldHideNavListener: (View?) -> Unit) {
        this.clickCallback = shouldHideNavListener
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Reads from the theme with no default style attribute or resource.
        val typedArray = context.theme.obtainStyledAttributes(attrs, AppResources.styleable.OrTextView, 0, 0)
        try {
            defaultColor = typedArray.getColor(AppResources.styleable.OrTextView_defaultColor, defaultColor)
            lightColor = typedArray.getColor(AppResources.styleable.OrTextView_lightColor, lightColor)
            darkColor = typedArray.getColor(AppResources.styleable.OrTextView_darkColor, darkColor)
            detectLinksEnabled = typedArray.getBoolean(AppResources.styleable.OrTextView_detectLinksEnabled, true)
        } finally {
            typedArray.recycle()
        }
    }

    fun setLineSpacingMultiplier(multiplier: Double) {
        // Keeps the current extra spacing and lowers the multiplier by 0.5, so 1.5 becomes 1.0.
        setLineSpacing(lineSpacingExtra, (multiplier - 0.5).toFloat())
    }

    fun setTextSizeMultiplier(multiplier: Double) {
        // Scales the size captured in setupLinks, in pixels, so calls do not compound: 40 px times
        // 1.25 gives 50 px however often it is called.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (originalTextSize * multiplier).toFloat())
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        when (displayMode) {
            DisplayMode.DARK -> {
                setTextColor(darkColor)
                setLinkTextColor(ContextCompat.getColor(context, AppResources.color.or_article_link_text_color_dark))
            }

            DisplayMode.LIGHT -> {
                setLinkTextColor(ContextCompat.getColor(context, AppResources.color.or_article_link_text_color_light))
                setTextColor(lightColor)
                setLinkTextColor(ContextCompat.getColor(context, AppResources.color.or_article_link_text_color_light))
            }

            DisplayMode.AUTO -> {
                setLinkTextColor(ContextCompat.getColor(context, AppResources.color.or_article_link_text_color))
                setTextColor(defaultColor)
                setLinkTextColor(ContextCompat.getColor(context, AppResources.color.or_article_link_text_color))
            }
        }
    }

    private fun setupLinks() {
        linksClickable = true
        // A mask of zero turns off automatic link detection when the attribute disables it.
        autoLinkMask = if (detectLinksEnabled) {
            Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or
                    Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES
        } else 0
        // Captured once at construction as the base that setTextSizeMultiplier scales from.
        originalTextSize = textSize
        setOnClickListener { clickCallback?.invoke(null) }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The flag makes this a one-time setup; later text changes skip it.
                if (editable == null || editable.isEmpty() || this@OrTextView.linksProcessed)
                    return
                this@OrTextView.linksProcessed = true
                this@OrTextView.handleUrlClicks {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                    try {
                        this@OrTextView.context.startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app handles this link type.
                    }
                    // Called even when no app could open the link.
                    urlClickListener?.invoke(it)
                }
            }
        })
    }

    companion object {
        /**
         * Held in the companion, so one listener serves every OrTextView and each
         * setUrlClickListener call replaces it for all of them.
         */
        private var urlClickListener: ((String) -> Unit)? = null

        fun setUrlClickListener(listener: ((String) -> Unit)?) {
            urlClickListener = listener
        }
    }
}
