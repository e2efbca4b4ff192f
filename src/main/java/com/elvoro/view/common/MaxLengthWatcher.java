/*
 * Caps an EditText's content at a byte count measured in GB2312, where common Chinese characters
 * take two bytes and ASCII characters one. On each change it keeps the last text that fitted. When
 * a change overflows, it puts that text back and moves the cursor to where the edit began, clamped
 * to the text length.
 */
package com.elvoro.view.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class MaxLengthWatcher implements TextWatcher {
    private int mMaxLen = 1;
    private EditText mEditText = null;
    private String mOldText = "";
    private int mOldFoucs = 0;

    public MaxLengthWatcher(int max, EditText editText) {
        mMaxLen = max;
        mEditText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (mEditText == null) {
            return;
        }
        String newText = mEditText.getText().toString();
        if (newText == null) {
            return;
        }
        try {
            byte[] textByte = newText.getBytes("GB2312");
            if (textByte == null || textByte.length == 0) {
                mOldText = "";
                return;
            }
            // Example with max 4: "ab" (2 bytes) is kept; one added Chinese character makes 4
            // bytes and is kept; a second makes 6, so the text reverts to the 4-byte version.
            if (textByte.length <= mMaxLen) {
                mOldText = newText;
            } else {
                mOldFoucs = start;
                mEditText.setText(mOldText);
                if (mOldFoucs > mEditText.length()) {
                    mOldFoucs = mEditText.length();
                }
                mEditText.setSelection(mOldFoucs);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
