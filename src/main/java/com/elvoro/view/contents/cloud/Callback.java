/*
 * Holds the go-back callback that the cloud account screens accept to report back navigation.
 */
package com.elvoro.view.contents.cloud;

public interface Callback {
    public interface OnGoBackClickListener {
        public void goBack();
    }
}
