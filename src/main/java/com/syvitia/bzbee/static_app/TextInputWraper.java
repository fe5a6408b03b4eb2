/*
 * Mirrors edits made in an Android text field onto an OpenGLESView as backspaces and inserted
 * text. beforeTextChanged snapshots the old text into mText, and afterTextChanged diffs it against
 * the new text. onEditorAction sends a newline when the Done action fires. afterTextChanged relies
 * on beforeTextChanged having run first.
 */
package com.syvitia.bzbee.static_app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
    private static final String TAG = TextInputWraper.class.getSimpleName();
    private String mOriginText;
    private String mText;

    private final OpenGLESView mOpenGLESurfaceView;

    public TextInputWraper(OpenGLESView view) {
        mOpenGLESurfaceView = view;
    }

    public void setOriginText(String originText) {
        mOriginText = originText;
    }

    private boolean isFullScreenEdit() {
        return false;
    }

    public void afterTextChanged(final Editable s) {
        if (isFullScreenEdit()) {
            return;
        }

        // mText is set only by beforeTextChanged and afterTextChanged, so a first call without
        // beforeTextChanged would fail on null.
        final int text_count = mText.length();
        final int input_count = s.length();
        // Length of the prefix shared by the old and the new text
        int i = 0;
        int n = Math.min(text_count, input_count);
        for (; i < n; i++) {
            if (s.charAt(i) != mText.charAt(i)) {
                break;
            }
        }
        // Each old character past the shared prefix is deleted and the new tail is inserted; "cat"
        // to "cart" shares 2, deletes "t", inserts "rt".
        n = text_count - i;
        for (int j = 0; j < n; ++j) {
            mOpenGLESurfaceView.deleteBackward();
        }
        n = input_count - i;
        if (n > 0) {
            String str = s.subSequence(i, i + n).toString();
            mOpenGLESurfaceView.insertText(str);
        }
        mText = s.toString();
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        mText = s.toString();
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mOpenGLESurfaceView.insertText("\n");
        }
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }
}
