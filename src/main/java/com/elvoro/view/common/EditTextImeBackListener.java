/*
 * Callback for a back-key release inside a ClearEditText, passing its current text.
 */
package com.elvoro.view.common;

public interface EditTextImeBackListener {
    void onImeBack(ClearEditText clearEditText, String text);
}
