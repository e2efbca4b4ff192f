/*
 * Shows a content-only dialog for one alarm message, offering live view, playback or cancel. The
 * caller must call setMessageContent to store the message and fill in the description before the
 * dialog is shown. The live view and playback buttons pass that stored message to the listener and
 * then dismiss the dialog.
 */
package com.elvoro.view.contents.alarm;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.dialog.BaseDialogViewHandler;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.outInter.entity.UICloudMessage;

public class AlarmMsgLinkageDlgViewHandler extends BaseDialogViewHandler<LinearLayout> implements IAlarmMsgLinkageDlgViewHandler {

    private static final String TAG = "AlarmMsgLinkageDlgViewHandler";

    private TextView mDescribeTextView;
    private TextView mLiveviewTextView;
    private TextView mPlaybackTextView;
    private TextView mCancelTextView;

    private UICloudMessage mCloudMessage;

    private OnBeginLiveviewPlaybackListener mOnBeginPlayListener;

    public AlarmMsgLinkageDlgViewHandler(@NonNull LinearLayout view) {
        super(view);
    }

    @Override
    protected void initDefaultData() {
        // mRootView, the inflated linkage layout, becomes the dialog's entire content, with no
        // title or standard buttons.
        mDialog = new CustomDialog.Builder(mContext).setContentView(mRootView).createOnlyContentView();
    }

    @Override
    protected void initListeners() {
        mLiveviewTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both a listener and a message are required; if either is missing, the tap does
                // nothing and the dialog stays open.
                if (mOnBeginPlayListener != null && mCloudMessage != null) {
                    mOnBeginPlayListener.onBeginLiveview(mCloudMessage);
                    dismiss();
                }
            }
        });

        mPlaybackTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same guard as live view: the dialog closes only after the playback callback
                // has run.
                if (mOnBeginPlayListener != null && mCloudMessage != null) {
                    mOnBeginPlayListener.onBeginPlayback(mCloudMessage);
                    dismiss();
                }
            }
        });

        mCancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog unconditionally, without notifying the listener.
                dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        mDescribeTextView = (TextView) findViewById(R.id.alarm_linkage_describle_textview);
        mLiveviewTextView = (TextView) findViewById(R.id.alarm_linkage_liveview_textview);
        mPlaybackTextView = (TextView) findViewById(R.id.alarm_linkage_playback_textview);
        mCancelTextView = (TextView) findViewById(R.id.alarm_linkage_cancel_textview);

    }

    @Override
    public void setMessageContent(UICloudMessage cloudMessage) {
        this.mCloudMessage = cloudMessage;
        // The text is built as device-channel[type]; for example, device "Cam1", channel "CH2" and
        // type "Motion" give "Cam1-CH2[Motion]". A null cloudMessage fails here, because the field
        // is dereferenced right after being assigned.
        String content = String.format("%s-%s[%s]", mCloudMessage.getDeviceName(), mCloudMessage.getChannelName(), mCloudMessage.getMsgTypeName());
        mDescribeTextView.setText(content);
    }

    @Override
    public void setOnBeginLiveviewPlaybackListener(OnBeginLiveviewPlaybackListener listener) {
        this.mOnBeginPlayListener = listener;
    }

}
