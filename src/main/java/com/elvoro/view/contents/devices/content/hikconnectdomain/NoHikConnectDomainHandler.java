/*
 * Shows a screen with the domain-selection title, a message text and a back button. Only the left
 * title button is active: its click goes to the registered back listener, and
 * setInformationTextView replaces the message.
 */
package com.elvoro.view.contents.devices.content.hikconnectdomain;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.R;

public class NoHikConnectDomainHandler extends BaseViewHandler<LinearLayout> implements IOutBaseUIViewHandler {
    private OnGoBackListener mOnGoBackListener;
    private TextView mTitleTv;
    private ImageView mRightBtn;
    private ImageView mLeftBtn;
    private TextView mInformation;

    public NoHikConnectDomainHandler(@NonNull LinearLayout rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.device_content_title);
        mRightBtn = (ImageView) findViewById(R.id.device_title_right_btn);
        mLeftBtn = (ImageView) findViewById(R.id.device_title_left_btn);
        mInformation = (TextView) findViewById(R.id.information_textview);
        mTitleTv.setText(R.string.kSelectDeviceDomain);
        // The right title button stays invisible, so the left one is the only action on this
        // screen.
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGoBackListener != null) {
                    mOnGoBackListener.goback();
                }
            }
        });
    }

    public void setOnGoBackListener(OnGoBackListener listener) {
        mOnGoBackListener = listener;
    }

    /**
     * Depends on initViews having found the text view; calling it earlier dereferences null.
     */
    public void setInformationTextView(String message) {
        mInformation.setText(message);
    }

    public interface OnGoBackListener {
        void goback();
    }
}
