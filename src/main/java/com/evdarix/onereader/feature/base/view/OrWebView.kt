/*
 * A WebView that is also its own lifecycle owner, so it can observe text-size and line-spacing
 * LiveData only while attached to a window. All styling is done by injecting style elements
 * through JavaScript. After each page load it reapplies the theme and line spacing, then measures
 * the page viewport against the view's size. Those ratios convert tap coordinates and the action
 * bar height into page units. Single taps on elements other than images and divs are reported to
 * the nav listener with null, and scroll changes with true when scrolling down and false
 * otherwise.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import com.evdarix.onereader.data.DisplayMode

class OrWebView : WebView, LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Captured once at construction, so text multipliers scale from this base rather than
     * compounding; with base 100, a multiplier of 1.25 gives 125.
     */
    private val baseTextZoom = settings.textZoom
    /**
     * Stays null until a multiplier is set, and applyLineSpacing does nothing while it is null.
     */
    private var lineSpacingMultiplier: Double? = null

    private var darkMode = false

    // Page viewport size divided by the view's measured size
    private var widthRatio = 0f
    private var heightRatio = 0f

    private var hideNavListener: ((unused: Boolean?) -> Unit)? = null

    /**
     * Assigning registers an observer bound to this view's lifecycle, so values are delivered only
     * while the view is attached and RESUMED.
     */
    var textSizeLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            observeTextSize()
        }

    var lineSpacingLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            observeLineSpacing()
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        // Injected styles belong to one document, so every finished page gets the theme and
        // spacing again before the viewport is measured.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                applyTheme()
                applyLineSpacing()
                getInnerWidthAndHeight()
                super.onPageFinished(view, url)
            }
        }
        // The touch listener returns whatever the gesture detector's onTouchEvent returns.
        setOnTouchListener(
                GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

                    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                        // Converts view pixels to page pixels; with widthRatio 0.5, a tap at x=400
                        // becomes 200. Before the first measurement both ratios are 0, so every
                        // tap maps to the page origin.
                        val x = (event.x * widthRatio).toInt().toString()
                        val y = (event.y * heightRatio).toString()

                        // The callback receives nodeName as a JSON string, so it includes quotes;
                        // the case-insensitive contains checks allow for that.
                        evaluateJavascript("(function() { return document.elementFromPoint($x,$y).nodeName;})();") { element ->

                            // Taps on images and blocks are left to the page
                            if (!element.contains("img", true)
                                    && !element.contains("div", true)) {
                                hideNavListener?.invoke(null)
                            }
                        }
                        return false
                    }
                })
                        .let { gestureDetector -> View.OnTouchListener { _, event -> gestureDetector.onTouchEvent(event) } })
        setDisplayMode()
    }

    /**
     * Always claims it can scroll vertically, whatever the content height, so enclosing views
     * treat it as scrollable.
     */
    override fun canScrollVertically(direction: Int): Boolean = true

    override fun isScrollContainer(): Boolean = true

    // Pushes the page header below the action bar
    private fun applyHeaderPadding() {

        // actionBarSize is in view pixels; multiplying by heightRatio converts it to page pixels,
        // so 168 with a ratio of 0.333 gives about 56.
        context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize)).run { getDimension(0, 0f).toInt() * heightRatio }.let { actionBarSize ->

            evaluateJavascript("var style = document.createElement('style'); " +
                    "style.innerHTML = 'header{padding-top:${actionBarSize}px !important;}" +
                    ";';" +
                    " document.head.appendChild(style);", null)
        }
    }

    private fun applyLineSpacing() {

        // The multiplier is used as an em value on every element, so 1.5 yields line-height 1.5em.
        lineSpacingMultiplier?.let { lineSpacingMultiplier ->

            evaluateJavascript("var style = document.createElement('style'); " +
                    "style.innerHTML = '* {line-height: ${lineSpacingMultiplier}em" +
                    " ;}';" +
                    " document.head.appendChild(style);", null)
        }
    }

    private fun applyTheme() {

        // Each call appends another style element rather than replacing one, so a switch between
        // dark and light works by the later rule overriding the earlier one.
        evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '" + (if (darkMode) {
            "body { color:#FFF !important; background:#1F1F1F !important }" +
                    "   html { background:#1F1F1F !important }" +
                    "  aside { background:#222 !important }"
        } else {
            "body { color:#1F1F1F !important; background:#F9F9F9 !important }" +
                    "html { background:#F9F9F9 !important } " +
                    "aside { background:#F7F7F7 !important }"
        }) + "'; document.head.appendChild(style);", null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Jumps straight to RESUMED so that LiveData observers become active as soon as the view
        // is attached.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        observeLineSpacing()
        observeTextSize()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Moving to DESTROYED makes LiveData drop the observers bound to this lifecycle.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Passes true when the top offset grew, meaning a scroll down, and false for a scroll up
        // or no vertical change.
        hideNavListener?.invoke(oldt < t)
    }

    fun setDisplayMode(displayMode: DisplayMode = DisplayMode.AUTO) {

        when (displayMode) {
            // AUTO follows the system night-mode bits, and an undefined night mode counts as
            // light.
            DisplayMode.AUTO -> when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO,
                Configuration.UI_MODE_NIGHT_UNDEFINED -> darkMode = false
                Configuration.UI_MODE_NIGHT_YES -> darkMode = true
            }
            DisplayMode.DARK -> darkMode = true
            DisplayMode.LIGHT -> darkMode = false
        }
        applyTheme()
    }

    fun setLineSpacingMuliplier(lineSpacingMultiplier: Double) {
        this.lineSpacingMultiplier = lineSpacingMultiplier
        applyLineSpacing()
    }

    fun setTextSizeMultiplier(multiplier: Double) {

        settings.textZoom = (baseTextZoom * multiplier).toInt()
    }

    fun setHideNavListener(shouldHideNavListener: (hide: Boolean?) -> Unit) {

        hideNavListener = shouldHideNavListener
    }

    /**
     * Observers call back into the same public setters, so LiveData updates and direct calls
     * behave the same way.
     */
    private fun observeLineSpacing() = lineSpacingLiveData?.observe(this) { setLineSpacingMuliplier(it) }

    private fun observeTextSize() = textSizeLiveData?.observe(this) { setTextSizeMultiplier(it) }

    private fun getInnerWidthAndHeight() {

        // Posting queues the measurement behind pending UI work. Each result arrives as a string;
        // an innerHeight of "800" against a measured height of 2400 gives 0.333.
        post {
            evaluateJavascript("(function() { return window.innerHeight;})();") { height ->
                heightRatio = height.toInt().toFloat() / measuredHeight
                // Header padding depends on heightRatio, so it is applied only once the height
                // result has arrived.
                applyHeaderPadding()
            }
            evaluateJavascript("(function() { return window.innerWidth;})();") { width ->
                widthRatio = width.toInt().toFloat() / measuredWidth
            }
        }
    }
}
