/*
 * Wraps an inflated search field and clear button in a vertically centered row, and forwards text
 * changes and the keyboard search action to one TextListener. Every constructor calls initView,
 * which inflates the layout into this view, finds both widgets and attaches the three listener
 * fields below. Each edit passes through textWatcher, including edits from setText and the clear
 * button. textWatcher shows the clear button only while there is text and reports the whole new
 * text. The search action reports the current text separately through onSearchClick.
 */
package com.evdarix.mlks.core.ui.search.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarix.mlks.AppResources;

public class SearchEditText extends LinearLayout {

    // Widgets
    public Context context;
    /**
     * Null until initView has run; closeKeyboard and openKeyboard check for this, while focus,
     * getText and setText assume the field is set.
     */
    public EditText editText;
    public ImageButton clearButton;

    // Listener
    public TextListener listener;

    // Interface
    public interface TextListener {
        /**
         * Called on every text change with the whole current text, including changes made by
         * setText and by the clear button.
         */
        void onSearchTextChanged(String search);
        /**
         * Called with the current text when the keyboard's search action fires.
         */
        void onSearchClick(String search);
    }

    // #region Constructors

    public SearchEditText(Context context) {
        super(context);
        initView(context);
    }

    public SearchEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SearchEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    // #endregion

    // #region Methods

    public void closeKeyboard() {
        // Gets the input method service from the view's own context; the context field holds the
        // application context instead.
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Final, so the call from each constructor cannot reach a subclass override. The listener
     * fields are already assigned when it runs, because field initializers run after the super
     * constructor returns and before the constructor body.
     */
    public final void initView(Context context) {
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(AppResources.drawable.shape_button_white);

        // Inflating with attachToRoot true adds the layout's views as children of this
        // LinearLayout, so the findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(AppResources.layout.view_search_edit_text, this, true);
        this.context = context.getApplicationContext();

        // EditText
        editText = findViewById(AppResources.id.editTextSearch);
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);

        // Clear button
        clearButton = findViewById(AppResources.id.imageButtonClear);
        clearButton.setOnClickListener(clearClickListener);
    }

    public void focus() {
        editText.requestFocus();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void openKeyboard() {
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 1);
        }
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text, e.g. after setText("abc") the selection is
        // at 3.
        editText.setSelection(editText.getText().length());
    }

    // #endregion

    // #region Listeners

    public View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting empty text triggers textWatcher, which hides this button and reports an
            // empty string to the listener.
            editText.setText("");
        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The search action is consumed even when no listener is set; returning false for
            // other actions leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (listener != null) {
                    listener.onSearchClick(editText.getText().toString());
                }
                return true;
            }
            return false;
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Clear
            clearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : INVISIBLE);

            // Listener
            if (listener != null) {
                listener.onSearchTextChanged(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    };

    // #endregion

}
