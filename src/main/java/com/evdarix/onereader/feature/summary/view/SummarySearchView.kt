/*
 * Hosts a search bar inflated from a layout, made of an input field, a search icon, a cancel
 * button and two tinted backgrounds. Callers set a SearchListener, call attachListeners to wire
 * the icon, the IME search action, a text watcher and the cancel button, and call setDisplayMode
 * to recolor each part. Visibility drives the keyboard: showing the view focuses the input and
 * opens the soft keyboard, while hiding it clears the text, hides the keyboard and drops focus.
 * Text edits reach the listener only while the view is visible, and onDetachedFromWindow removes
 * the watcher, the editor action listener and the cancel listener.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.ImageViewCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import colors.DisplayModeColors3
import widgets.CursorTintHelper

internal class SummarySearchView : FrameLayout {

    /**
     * Receives text, submit and close events; while it is null, every event is dropped.
     */
    private var listener: SearchListener? = null
    /**
     * Resolved once on first use. The cast is nullable, so each caller uses a null-safe call in
     * case the service is unavailable.
     */
    private val inputMethodManagerLazy by lazy { context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? }
    /**
     * Kept so onDetachedFromWindow can remove the same watcher instance that attachListeners
     * added.
     */
    private var textWatcher: TextWatcher? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.or_summary_search, this)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.or_summary_search, this)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.or_summary_search, this)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        inflate(context, R.layout.or_summary_search, this)
    }

    /**
     * Child views are looked up on every call rather than cached. A getter returns null when the
     * inflated layout lacks that id, and callers then skip the work.
     */
    private fun getBackgroundView() = findViewById<View?>(R.id.search_background)

    private fun getEditText() = findViewById<AppCompatEditText?>(R.id.search_view_input)

    private fun getCancelButton() = findViewById<Button?>(R.id.search_view_cancel)

    private fun getSearchIcon() = findViewById<ImageView?>(R.id.search_view_icon)

    private fun getInputBackgroundView() = findViewById<View?>(R.id.search_view_background)

    /**
     * Besides dropping focus, this closes the soft keyboard using the input's window token.
     */
    override fun clearFocus() {
        super.clearFocus()
        getEditText()?.let { editText -> getInputMethodManager()?.hideSoftInputFromWindow(editText.windowToken, 0) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        textWatcher?.let { watcher -> getEditText()?.removeTextChangedListener(watcher) }

        getEditText()?.setOnEditorActionListener(null)
        getCancelButton()?.setOnClickListener(null)
    }

    /**
     * Gaining focus forwards it to the input, opens the keyboard and reports the current text, so
     * the listener re-syncs with what is already typed, or with an empty string if nothing was
     * entered.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            getEditText()?.let { editText ->
                editText.requestFocus()
                getInputMethodManager()?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)

                listener?.onSearchTextChanged(editText.text?.toString().orEmpty())
            }
        } else {
            getEditText()?.let { editText ->
                editText.clearFocus()
                getInputMethodManager()?.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }
    }

    /**
     * Reacts only to this view's own visibility changes, not to those of its ancestors.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (changedView != this) return
        if (visibility == VISIBLE) {
            getEditText()?.let { editText ->
                editText.requestFocus()
                getInputMethodManager()?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        } else {
            // Clearing the text here does not reach the listener, because visibility is no longer
            // VISIBLE when afterTextChanged checks it.
            getEditText()?.let { editText ->
                editText.setText("")
                getInputMethodManager()?.hideSoftInputFromWindow(editText.windowToken, 0)
                editText.clearFocus()
            }
        }
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        // The tint goes on the background view, resolved with the background view's context
        getBackgroundView()?.let { backgroundView ->
            backgroundView.backgroundTintList = DisplayModeColors3.searchBackgroundTint(displayMode, backgroundView.context)
        }
        getInputBackgroundView()?.let { inputBackgroundView ->
            inputBackgroundView.backgroundTintList = DisplayModeColors3.searchInputBackgroundTint(displayMode, inputBackgroundView.context)
        }
        getSearchIcon()?.let {imageView ->
            ImageViewCompat.setImageTintList(imageView, DisplayModeColors3.searchIconTint(displayMode, imageView.context))
        }
        getCancelButton()?.let { button ->
            button.setTextColor(DisplayModeColors3.searchCancelTextColor(displayMode, button.context))
        }
        getEditText()?.let { editText ->
            editText.setTextColor(DisplayModeColors3.searchTextColor(displayMode, editText.context))
            editText.setHintTextColor(DisplayModeColors3.searchHintTextColor(displayMode, editText.context))
            val cursorColor = DisplayModeColors3.searchCursorColor(displayMode, editText.context).defaultColor
            CursorTintHelper.updateCursor(editText, R.drawable.or_edittext_cursor, cursorColor)
        }
    }

    fun setOnSummarySearchListener(listener: SearchListener) {
        this.listener = listener
    }

    private fun getInputMethodManager() = inputMethodManagerLazy
    /**
     * The listener hears this text through the watcher only while the view is visible.
     */
    fun setSearchedText(searchText: String) {
        getEditText()?.setText(searchText)
    }

    /**
     * Without this call, neither submit, text changes nor cancel reach the listener.
     */
    fun attachListeners() {
        getSearchIcon()?.setOnClickListener { submitSearch() }
        getEditText()?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
            }
            // Returning true consumes every editor action, including actions other than search, so
            // none fall through to default handling.
            true
        }
        textWatcher = getEditText()?.let { editText ->
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    if (visibility == VISIBLE) {
                        listener?.onSearchTextChanged(getEditText()?.text?.toString().orEmpty())
                    }
                }
            }.also {
                editText.addTextChangedListener(it)
            }
        }
        getCancelButton()?.setOnClickListener { closeSearch() }
    }

    /**
     * The query is only logged and is not passed on, so the listener relies on the text it
     * received through onSearchTextChanged.
     */
    fun submitSearch() {
        Log.d(TAG, getEditText()?.text?.toString().orEmpty())
        listener?.onSearchSubmitted()
    }
    /**
     * Setting GONE first runs onVisibilityChanged, which empties the input and hides the keyboard,
     * before the listener hears of the close.
     */
    private fun closeSearch() {
        this.visibility = GONE
        listener?.onSearchClosed()
    }

    companion object {
        private val TAG = SummarySearchView::class.java.simpleName
    }

    interface SearchListener {
        fun onSearchTextChanged(text: String)
        fun onSearchSubmitted()
        fun onSearchClosed()
    }
}
