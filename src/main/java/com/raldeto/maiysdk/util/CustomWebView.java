/*
 * A WebView that blocks long-press actions and text classification and sets up the soft keyboard
 * for plain text with a search action. All three constructors call init, so views made in code and
 * views inflated from layouts behave the same.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.textclassifier.TextClassifier;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        init();
    }
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The fields are overwritten after super fills outAttrs: plain text with no suggestions, a
        // search action key, and no fullscreen extract editor.
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        return ic;
    }
    private void init() {
        // Consuming every long click stops the selection and context menu that a long press would
        // open.
        setOnLongClickListener(v -> true);
        setLongClickable(false);
        // NO_OP turns off smart text classification; the call runs only on API 29 and above.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextClassifier(TextClassifier.NO_OP);
        }
    }
}
