/*
 * Shows a split-screen page indicator as one text view inside a LinearLayout. The total and
 * current page numbers are kept in two fields, and the displayed text is rebuilt from both each
 * time either one changes. Every public setter posts its work to mHandler, so callers on any
 * thread only queue the change and the fields and view are touched where that handler runs.
 * setIndicatorText writes the text directly without touching the stored numbers, so the next
 * page-number update replaces it with the "current / total" form.
 */
package com.elvoro.view.contents.play.indicator;

import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;

public class SplitScreenIndicatorViewHandler extends BaseViewHandler<LinearLayout> implements ISplitScreenIndicatorViewHandler {

    private TextView mIndicatorTv;

    /**
     * Both counts start at 0, so the first update shows "0 / 0" for whichever value has not been
     * set yet.
     */
    private int mAllScreenPage = 0;
    private int mCurrScreenPage = 0;

    public SplitScreenIndicatorViewHandler(@NonNull LinearLayout view) {
        super(view);
    }

    private void setAllScreenPage(int allScreenPage) {
        this.mAllScreenPage = allScreenPage;
    }

    private void setCurrScreenPage(int currScreenPage) {
        this.mCurrScreenPage = currScreenPage;
    }

    /**
     * Builds the text from both stored values, e.g. current 2 and total 5 give "2 / 5". It needs
     * mIndicatorTv from initViews.
     */
    private void updateIndicatorText() {
        String indicatorText = mCurrScreenPage + " / " + mAllScreenPage;
        mIndicatorTv.setText(indicatorText);
    }


    @Override
    protected void initViews() {
        mIndicatorTv = findViewById(R.id.indicator_text_view);
    }

    @Override
    public void setIndicatorAllScreenPage(final int allScreenPage) {
        // Stores the value and refreshes the text in the same posted task, so the text always
        // matches the stored pair.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setAllScreenPage(allScreenPage);
                updateIndicatorText();
            }
        });
    }

    @Override
    public void setIndicatorCurrScreenPage(final int currScreenPage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setCurrScreenPage(currScreenPage);
                updateIndicatorText();
            }
        });
    }

    @Override
    public void setIndicatorText(final String indicatorText) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Overwrites the text but leaves mAllScreenPage and mCurrScreenPage unchanged.
                mIndicatorTv.setText(indicatorText);
            }
        });
    }
}
