/*
 * Shows open source license text in a scrollable text view beneath a title bar set up with a
 * centred title and only a left go-back icon. The owner supplies the text through
 * setOpenSourceTextView and registers a go-back listener. That listener is called from both the
 * title bar's left button and the hardware back key.
 */
package com.elvoro.view.contents.setting.opensource;

import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

/**
 *
 *  Description : 开源协议界面
 */
public class OpenSourceViewHandler extends BaseActivityViewHandler<LinearLayout> implements IOpenSourceViewHandler {

    private RelativeLayout mTitleBar;
    private TitleBarViewHandler mTitleBarViewHandler;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;
    /**
     * Holds the license text from open_source_textview.
     */
    private TextView mOpenSourceTextView;

    @Override
    public int getResourceId() {
        return R.layout.open_source_license_activity_layout;
    }

    @Override
    protected void initDefaultData() {
        mTitleBarViewHandler.setTitleCenterText(R.string.kOpenSourceLicense);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
    }

    @Override
    protected void initListeners() {

        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE menuItem) {
                if (mOnGoBackClickListener != null) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        // Needs mTitleBar from initViews; the title bar calls in initDefaultData and initListeners
        // then depend on the handler created here.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout)findViewById(R.id.title_bar);
        mOpenSourceTextView = (TextView)findViewById(R.id.open_source_textview);
        // ScrollingMovementMethod lets the TextView scroll its own text when the text is taller
        // than the view, without a wrapping ScrollView.
        mOpenSourceTextView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onBackPressed() {
        // Base back handling runs first, then the go-back listener is told, the same callback the
        // title bar button uses.
        super.onBackPressed();
        if (mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener) {
        this.mOnGoBackClickListener = listener;
    }

    @Override
    public void setOpenSourceTextView(String openSource) {
        // Must follow initViews, since the text view is looked up there; the string is shown as
        // is.
        mOpenSourceTextView.setText(openSource);
    }
}
