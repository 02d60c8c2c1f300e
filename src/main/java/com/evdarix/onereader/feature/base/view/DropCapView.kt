/*
 * Shows text with a large first letter. The leading characters are drawn by a square drawable in
 * an image view placed over the top-left corner. The rest of the text fills a text view whose
 * first two lines are indented by the drawable's width. Setters for text, size, spacing and
 * display mode update fields and then call applyTextSettings, which posts updateDropCap. That step
 * measures the height of two lines at the current width, sizes the image view to that square,
 * builds a new drawable and resets the indented copy. Fonts, colors and sizes come from XML
 * attributes read once during construction.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.evdarix.onereader.AppResources
import com.evdarix.onereader.data.DisplayMode

import html.text.HtmlUtils

/**
 * A FrameLayout that contains a DropCap and a TextView
 * attributes
 *      dropCapFontPath, @FontRes
 *      copyFontPath, @FontRes
 *      numberOfDropCaps, default: 1
 *      lineSpacingExtra, in px, default: 0
 *      textSize, dimension, default: or_drop_cap_copy_default_text_size
 *      textDefaultColor, default: or_main_text_color
 *      textLightColor, default: or_main_text_color_light
 *      textDarkColor, default: or_main_text_color_dark
 *      dropCapBackgroundColor, default: transparent
 *      android:text, default: empty
 */
class DropCapView : FrameLayout {

    /**
     * Each constructor calls readAttributes once. It runs after the field initializers and the
     * init block, so the color defaults already exist as fallbacks. It is also where both child
     * views are added.
     */
    constructor(context: Context) : super(context) {
        readAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        readAttributes(attrs)
    }

    /**
     * Holds the copy text, not the cap. It spans the full width so the wrapped lines run across
     * the view, and calculateDropCapSize measures with its paint.
     */
    private val dropCapTextView = AppCompatTextView(context).apply {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Holds the cap drawable. It is added after the text view, so FrameLayout draws it on top at
     * the top-left corner, where the hanging indent leaves room.
     */
    private val dropCapImageView = AppCompatImageView(context).apply {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private var dropCapTypeface: Typeface? = null
    private var copyTypeface: Typeface? = null
    private var dropCapText = ""
    private var copyText = ""
    private var lineSpacingMultiplier: Float = 1f
    private var lineSpacingExtra = 0f
    /**
     * Holds an sp value once readAttributes has converted it, because the TextView textSize setter
     * takes sp.
     */
    private var textSize = 14f // default text 14sp
    private var textSizeMultiplier = 1f
    private var numberOfDropCaps = 1
    private var defaultColor = 0
    private var darkColor = 0
    private var lightColor = 0
    private var dropCapBackgroundColor = 0
    /**
     * Color used for the cap drawable; setDisplayMode picks it from the three colors above.
     */
    private var currentColor = defaultColor

    /**
     * Fills the color fallbacks from app resources before readAttributes lets XML values override
     * them; the background defaults to transparent.
     */
    init {
        defaultColor = ContextCompat.getColor(context, AppResources.color.or_main_text_color)
        darkColor = ContextCompat.getColor(context, AppResources.color.or_main_text_color_dark)
        lightColor = ContextCompat.getColor(context, AppResources.color.or_main_text_color_light)
        dropCapBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent)
        currentColor = defaultColor
    }

    private fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, AppResources.styleable.DropCapView).apply {
            try {
                val dropCapFontId = getResourceId(AppResources.styleable.DropCapView_dropCapFontPath, 0)
                // A resource id of 0 means the attribute is absent, so the typeface stays null and
                // the default typeface is kept.
                if (dropCapFontId > 0) {
                    dropCapTypeface = ResourcesCompat.getFont(context, dropCapFontId)
                }

                val copyFontId = getResourceId(AppResources.styleable.DropCapView_copyFontPath, 0)
                if (copyFontId > 0) {
                    copyTypeface = ResourcesCompat.getFont(context, copyFontId)
                }

                numberOfDropCaps = getInt(AppResources.styleable.DropCapView_numberOfDropCaps, 1)
                lineSpacingExtra =
                    getDimensionPixelSize(AppResources.styleable.DropCapView_lineSpacingExtra, 0).toFloat()
                val defaultPixelSize = resources.getDimensionPixelSize(AppResources.dimen.or_drop_cap_copy_default_text_size)
                // The attribute or fallback dimension arrives in pixels and is turned back into
                // sp; for example, 42 px at a scaled density of 3 gives 14.
                textSize = convertSpToPixels(
                    getDimensionPixelSize(AppResources.styleable.DropCapView_textSize, defaultPixelSize).toFloat(),
                    resources.displayMetrics
                )
                defaultColor = getColor(AppResources.styleable.DropCapView_textDefaultColor, defaultColor)
                lightColor = getColor(AppResources.styleable.DropCapView_textLightColor, lightColor)
                darkColor = getColor(AppResources.styleable.DropCapView_textDarkColor, darkColor)
                dropCapBackgroundColor =
                    getColor(AppResources.styleable.DropCapView_dropCapBackgroundColor, dropCapBackgroundColor)
                // setText splits the text into cap and copy before the children are added; the
                // update it posts runs only later.
                getString(AppResources.styleable.DropCapView_android_text)?.let { setText(it) }
            } finally {
                recycle()
            }
        }

        addView(dropCapTextView)
        addView(dropCapImageView)
        // Applies size, spacing and copy font to the text view and posts the first cap update,
        // even when no text was set.
        applyTextSettings()
    }

    @Suppress("DEPRECATION")
    fun convertSpToPixels(pixelValue: Float, displayMetrics: DisplayMetrics): Float {
        // Divides pixels by the scaled density to get an sp value; on API 34 and later the
        // platform conversion also accounts for nonlinear font scaling.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, pixelValue, displayMetrics)
        } else {
            pixelValue / displayMetrics.scaledDensity
        }
    }

    private fun isLongerThanDropCaps(text: String?): Boolean {
        // True only when the text has more characters than the cap count; null counts as too
        // short.
        return text != null && text.length > numberOfDropCaps
    }

    private fun applyTextSettings() {
        dropCapTextView.textSize = textSize * textSizeMultiplier
        dropCapTextView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
        copyTypeface?.let(dropCapTextView::setTypeface)
        // Deferred with post because updateDropCap measures against this view's width, which is
        // zero before layout; each call queues another full rebuild.
        post {
            updateDropCap(this)
        }
    }

    fun calculateDropCapSize(): Float {
        dropCapTextView.let {
            // Lays out a fixed two-line sample with the copy paint, this view's width and the
            // spacing. Its height becomes the cap's edge, so the cap matches the two lines that
            // HangingIndentSpan indents.
            val staticLayout = StaticLayout(
                "two\nlines",
                it.paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                true
            )
            println("calculateDropCapSize: ${staticLayout.height.toFloat()}")
            return staticLayout.height.toFloat()
        }
    }

    fun setLineSpacingMultiplier(multiplier: Double) {
        // Stores half a step less than requested, so 1.5 becomes 1.0. calculateDropCapSize reads
        // the same value, so the cap and the lines stay matched.
        this.lineSpacingMultiplier = (multiplier - 0.5).toFloat()
        applyTextSettings()
    }

    fun setText(text: String) {
        // Trimming decides the length, so "  Hi" with two drop caps takes the else branch.
        if (isLongerThanDropCaps(text.trim())) {
            // The cap comes from the trimmed text, while the copy is cut from the text without its
            // leading whitespace after dropCapText.length characters. For example, "Hello" with
            // one drop cap gives "H" and "ello".
            dropCapText = text.trim().substring(startIndex = 0, endIndex = numberOfDropCaps)
            copyText = text.trimStart().substring(dropCapText.length)
        } else {
            // Text that is too short gets a NUL cap and keeps all of its text, untrimmed, as copy,
            // still behind the two-line indent.
            dropCapText = Char.MIN_VALUE.toString()
            copyText = text
        }
        applyTextSettings()
    }

    fun setTextIsSelectable(selectable: Boolean) {
        dropCapTextView.setTextIsSelectable(selectable)
    }

    fun setTextSizeMultiplier(multiplier: Double) {
        textSizeMultiplier = multiplier.toFloat()
        applyTextSettings()
    }


    /**
     * The given listener is called with a null view, not this one, on every tap of the frame.
     */
    fun setHideNavClickListener(shouldHideNavListener: OnClickListener) {
        setOnClickListener {
            shouldHideNavListener.onClick(null)
        }
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        currentColor = when (displayMode) {
            DisplayMode.AUTO -> defaultColor
            DisplayMode.DARK -> darkColor
            DisplayMode.LIGHT -> lightColor
        }
        // The copy color changes at once; the cap color follows when the posted rebuild creates a
        // new drawable with currentColor.
        dropCapTextView.setTextColor(currentColor)
        applyTextSettings()
    }

    // Custom DropCapDrawable for rendering the text with custom typeface
    class DropCapDrawable(
        private val text: String,
        private val typeface: Typeface?,
        private val size: Int,
        private val color: Int
    ) : Drawable() {
        /**
         * Center alignment makes the x in draw the glyph's horizontal middle; the size starts at 0
         * so init can grow it.
         */
        private val paint: Paint = Paint().apply {
            setColor(color)
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            textSize = 0f
            typeface?.let { this.typeface = it }
        }

        init {
            val textBounds = Rect()
            // Seeds the bounds from the first character only; blank text is measured with the
            // letter Ç instead.
            paint.getTextBounds(text.ifBlank { "Ç" }, 0, 1, textBounds) //worst case scenario
            // grow the text until its height fills the drawable minus a margin
            // A glyph with no height (the NUL cap of a too-short text) stops at the drawable size.
            while (textBounds.height() <= size - 20f && paint.textSize < size) {
                paint.textSize = paint.textSize.inc()
                val measuredText = text.ifBlank { "Ç" }
                paint.getTextBounds(measuredText, 0, measuredText.length, textBounds)
            }
            // Steps back one size, so the final size is the last whose glyph was no taller than
            // size minus 20. For size 100 that means a height of at most 80 px, or a text size of
            // 99 if the size limit ended the loop.
            paint.textSize = paint.textSize.dec()
        }

        override fun draw(canvas: Canvas) {
            val textBounds = Rect()
            paint.getTextBounds(text, 0, text.length, textBounds)

            val xPos = intrinsicWidth / 2f
            // Puts the glyph's lowest pixel 10 px above the drawable's bottom, half of the 20 px
            // margin left by init; descenders raise the baseline.
            val yPos = intrinsicHeight - textBounds.bottom - 10f

            canvas.drawText(text, 0, text.length, xPos, yPos, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Translucent because only the glyph pixels are painted.
         */
        override fun getOpacity(): Int =
            PixelFormat.TRANSLUCENT

        /**
         * Reports the same size for width and height, matching the square that updateDropCap gives
         * the image view.
         */
        override fun getIntrinsicWidth(): Int =
            size

        override fun getIntrinsicHeight(): Int =
            size
    }

    // Custom span to implement hanging indent
    private class HangingIndentSpan(val indentWidth: Int, val lineCount: Int) : LeadingMarginSpan.LeadingMarginSpan2 {
        /**
         * The first lineCount lines from the span start shift right by indentWidth to clear the
         * cap image; later lines use the full width.
         */
        override fun getLeadingMargin(first: Boolean): Int = if (first) indentWidth else 0

        override fun getLeadingMarginLineCount(): Int = lineCount

        @Suppress("EmptyFunctionBlock")
        override fun drawLeadingMargin(
            c: Canvas,
            p: Paint,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout
        ) {
            // no need to add anything
        }
    }

    companion object {
        /**
         * Runs from a posted runnable and rebuilds everything from the view's current fields, so
         * the last posted call reflects the latest settings.
         */
        private fun updateDropCap(dropCapView: DropCapView) {
            val capSize = dropCapView.calculateDropCapSize()
            with(dropCapView.dropCapImageView) {
                // Writing layoutParams back requests a new layout at the square cap size; toInt
                // truncates, so 97.6 becomes 97.
                layoutParams = (layoutParams as? FrameLayout.LayoutParams)?.apply {
                    height = capSize.toInt()
                    width = capSize.toInt()
                }
            }

            val drawable = DropCapDrawable(
                dropCapView.dropCapText,
                dropCapView.dropCapTypeface,
                capSize.toInt(),
                dropCapView.currentColor
            )
            dropCapView.dropCapImageView.setImageDrawable(drawable)
            dropCapView.dropCapImageView.setBackgroundColor(dropCapView.dropCapBackgroundColor)

            // The copy is parsed as HTML by HtmlUtils, then the indent span covers its whole
            // length with no flags.
            val spannableString = SpannableString(HtmlUtils.toSpanned(dropCapView.copyText))
            spannableString.setSpan(
                HangingIndentSpan(capSize.toInt(), 2),
                0,
                spannableString.length,
                0
            )

            dropCapView.dropCapTextView.text = spannableString
        }
    }
}
