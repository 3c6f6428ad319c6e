/*
 * An autocomplete text field whose soft keyboard a caller can turn off by changing whether it
 * reports itself as a text editor.
 */
package com.zenratix.football.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class KeyboardControlEditText extends AutoCompleteTextView {
    private boolean mShowKeyboard = true;

    public KeyboardControlEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setShowKeyboard(boolean value){
        mShowKeyboard = value;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning false makes the input method framework treat the view as non-editable, so no
        // keyboard opens for it.
        return mShowKeyboard;
    }
}
