/*
 * Drives a voice-talk popover of text items and reports which mode the user taps. initViews labels
 * the first two items and hides the third. initListeners makes taps on those two forward NVR_DVR
 * or IP_CAMERA to the registered listener, and popoverViewWillDismiss sends null through the same
 * path. getCount and getItemSize size the popover, and setVoiceItemEnable toggles one item.
 */
package com.elvoro.view.contents.play.toolbar.pop.voice;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.pop.ICustomPopViewProxy;

public class VoicePopViewHandler extends BaseViewHandler<View> implements
        ICustomPopViewProxy.OnSizeCallback, IVoicePopViewHandler {

    private MarqueeTextView mNVRorDVR;
    private MarqueeTextView mIPCamera;
    private MarqueeTextView mOthers;
    private OnChangeVoiceListener mOnChangeVoiceListener;

    public VoicePopViewHandler(@NonNull View rootView) {
        super(rootView);
    }

    /**
     * 触发语言对讲选择监听
     * @param voiceMode 当前选择的语音对讲模型
     */
    private void dispatchSelectedWindowMode(VOICE_MODE voiceMode) {
        // No mode is stored here. The listener receives each tap and also null on dismiss, so it
        // must accept a null mode.
        if(null != mOnChangeVoiceListener) {
            mOnChangeVoiceListener.onChangeVoice(voiceMode);
        }
    }

    @Override
    public int getCount() {
        // VOICE_MODE has two constants, matching the two visible items while the third stays
        // hidden.
        return VOICE_MODE.values().length;
    }

    @Override
    public Point getItemSize() {
        // Width is six times the first item's text size rounded up, and every item gets it: a 14.5
        // px text size becomes 15, giving a width of 90 px.
        int maxItemWidth = (int) Math.ceil(mNVRorDVR.getTextSize());
        int itemHeight =
                getContext().getResources().getDimensionPixelSize(R.dimen.tool_bar_pop_item_height);

        return new Point(maxItemWidth * 6, itemHeight);
    }

    @Override
    protected void initListeners() {
        mNVRorDVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSelectedWindowMode(VOICE_MODE.NVR_DVR);
            }
        });

        mIPCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSelectedWindowMode(VOICE_MODE.IP_CAMERA);
            }
        });
    }

    @Override
    protected void initViews() {
        mNVRorDVR = (MarqueeTextView) findViewById(R.id.one_tv);
        mNVRorDVR.setText("NVR/DVR");

        mIPCamera = (MarqueeTextView) findViewById(R.id.two_tv);
        String cameraStr = getResources().getString(R.string.kCamera);
        // The label is "IP" joined directly, with no space, to the localized camera string.
        mIPCamera.setText("IP" + cameraStr);

        mOthers = (MarqueeTextView) findViewById(R.id.three_tv);
        // Hidden with GONE and given no click listener, so it takes no layout space and never
        // dispatches.
        mOthers.setVisibility(View.GONE);
    }

    public void popoverViewWillDismiss() {
        dispatchSelectedWindowMode(null);
    }

    @Override
    public void setOnChangeVoiceListener(OnChangeVoiceListener listener) {
        mOnChangeVoiceListener = listener;
    }

    @Override
    public void setVoiceItemEnable(VOICE_MODE voiceMode, boolean enable) {
        // A null mode throws NullPointerException at the switch; mOthers has no case and cannot be
        // toggled here.
        switch (voiceMode) {
            case NVR_DVR:
                mNVRorDVR.setEnabled(enable);
                break;
            case IP_CAMERA:
                mIPCamera.setEnabled(enable);
                break;
        }
    }
}
