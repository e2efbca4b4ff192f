/*
 * Drives a three-item picture quality pop-up (clear, fluent, custom) and owns a nested custom
 * quality dialog handler. A click on an item records the mode in mCurrQualityMode and forwards it
 * to the registered OnChangePicQualityListener. updatePicQualityMode moves the selection highlight
 * without notifying anyone. initViews finds the views and inflates the dialog content, and
 * initSubViewHandler builds the dialog handler from that content. Every dialog call (data, show,
 * hide, waiting, result listener) is passed straight to that handler, while getCount and
 * getItemSize answer the OnSizeCallback sizing queries.
 */
package com.elvoro.view.contents.play.toolbar.pop.quality;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.pop.ICustomPopViewProxy;
import com.elvoro.view.contents.play.toolbar.dialog.IQualityCustomDialogViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.QualityCustomDialogViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.entity.QualityGroupType;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityChildInfo;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Query: 画面质量弹窗视图操作实现
 */
public class PicQualityPopViewHandler extends BaseViewHandler<View> implements ICustomPopViewProxy.OnSizeCallback, IPicQualityPopViewHandler {

    /**
     * Optional; dispatchSelectedWindowMode skips the callback while it is null.
     */
    private OnChangePicQualityListener mOnChangePicQualityListener;

    private MarqueeTextView mClear;

    private MarqueeTextView mFluent;

    private MarqueeTextView mCustom;


    /**
     * Starts as CLEAR and is rewritten both by clicks and by updatePicQualityMode.
     */
    private QUALITY_MODE mCurrQualityMode = QUALITY_MODE.CLEAR;

    /**
     * Inflated with no parent and handed to the sub handler, which owns its display.
     */
    private FrameLayout mQualityCustomDialogContentView;


    private QualityCustomDialogViewHandler mQualityCustomDialogViewHandler;

    public PicQualityPopViewHandler(@NonNull View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        mClear = (MarqueeTextView) findViewById(R.id.one_tv);
        mClear.setText(R.string.kQuality1);

        mFluent = (MarqueeTextView) findViewById(R.id.two_tv);
        mFluent.setText(R.string.kQuality3);

        mCustom = (MarqueeTextView) findViewById(R.id.three_tv);
        mCustom.setText(R.string.kQualityCustom);

        // This must be inflated here because initSubViewHandler reads this field to create the
        // dialog handler; if that ran first it would receive null.
        mQualityCustomDialogContentView = (FrameLayout) View.inflate(mContext, R.layout.liveview_custom_quality, null);
    }

    @Override
    protected void initSubViewHandler() {
        mQualityCustomDialogViewHandler = createSubViewHandler(QualityCustomDialogViewHandler.class, mQualityCustomDialogContentView);
    }

    @Override
    protected void initListeners() {
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v);
                dispatchSelectedWindowMode(QUALITY_MODE.CLEAR);
            }
        });

        // Unlike the other two items, this click does not move the highlight; the custom item is
        // only shown as selected when updatePicQualityMode(CUSTOM) is called.
        mCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSelectedWindowMode(QUALITY_MODE.CUSTOM);
            }
        });

        mFluent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v);
                dispatchSelectedWindowMode(QUALITY_MODE.FLUENT);
            }
        });
    }

    /**
     * Reflects a mode chosen elsewhere: the highlight moves, but the listener is not called, so
     * this cannot echo back a change event.
     */
    @Override
    public void updatePicQualityMode(QUALITY_MODE mode) {
        mCurrQualityMode = mode;
        switch (mode) {
            case CLEAR:
                setSelected(mClear);
                break;
            case FLUENT:
                setSelected(mFluent);
                break;
            case CUSTOM:
                setSelected(mCustom);
                break;
            default:
                break;
        }
    }

    /**
     * Only the one matching item is toggled, and the other items keep their enabled state.
     */
    @Override
    public void setPicQualityItemEnable(QUALITY_MODE mode, boolean isEnable) {
        switch (mode) {
            case CLEAR:
                mClear.setEnabled(isEnable);
                break;
            case FLUENT:
                mFluent.setEnabled(isEnable);
                break;
            case CUSTOM:
                mCustom.setEnabled(isEnable);
                break;
            default:
                break;
        }
    }

    @Override
    public void setOnChangePicQualityListener(OnChangePicQualityListener listener) {
        mOnChangePicQualityListener = listener;
    }

    /**
     * Three, one per QUALITY_MODE constant, matching the three items found in initViews.
     */
    @Override
    public int getCount() {
        return QUALITY_MODE.values().length;
    }

    /**
     * Width is six times the text size of the clear item, rounded up. For example, a 14.5 px text
     * size gives ceil 15 and a width of 90, while the height comes from the shared toolbar pop
     * item dimension.
     */
    @Override
    public Point getItemSize() {
        int textWidth = (int) Math.ceil(mClear.getTextSize());
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.tool_bar_pop_item_height);
        return new Point(6 * textWidth, itemHeight);
    }

    /**
     * Records the mode before notifying, so a listener that reads back state already sees the new
     * mode.
     */
    private void dispatchSelectedWindowMode(QUALITY_MODE mode) {
        mCurrQualityMode = mode;
        if (null != mOnChangePicQualityListener) {
            mOnChangePicQualityListener.onChangePicQuality(mode);
        }
    }

    /**
     * Clears all three items before marking the given one, so at most one item appears selected.
     */
    private void setSelected(View v) {
        mClear.setSelected(false);
        mFluent.setSelected(false);
        mCustom.setSelected(false);
        v.setSelected(true);
    }

    private void test() {
        List<UIQualityGroupInfo> groupList = new ArrayList<>();

        for (int i = 0; i < QualityGroupType.values().length; i++) {
            List<UIQualityChildInfo> childList = new ArrayList<>();
            QualityGroupType type = QualityGroupType.values()[i];
            for (int j = 0; j < 10; j++) {
                childList.add(new UIQualityChildInfo(type, j, "Child " + j));
            }
            groupList.add(new UIQualityGroupInfo(type.name(), "Group" + i, type, childList));
        }

        mQualityCustomDialogViewHandler.addData(groupList);
    }


    @Override
    public void addCustomQualityDialogData(List<UIQualityGroupInfo> data) {
        mQualityCustomDialogViewHandler.addData(data);
    }

    @Override
    public void notifyCustomQualityDialogDataChanged() {
        mQualityCustomDialogViewHandler.notifyDataChanged();
    }

    @Override
    public void showCustomQualityDialog() {
        mQualityCustomDialogViewHandler.show();
    }


    /**
     * Clears the dialog's data before showing it, so no groups from an earlier
     * addCustomQualityDialogData call remain visible.
     */
    @Override
    public void showEmptyCustomQualityDialog() {
        mQualityCustomDialogViewHandler.clearData();
        mQualityCustomDialogViewHandler.show();
    }

    @Override
    public void hideCustomQualityDialog() {
        mQualityCustomDialogViewHandler.dismiss();
    }


    @Override
    public void setOnCustomQualityDialogSelectedResultListener(IQualityCustomDialogViewHandler.OnSelectedResultListener listener) {
        mQualityCustomDialogViewHandler.setOnSelectedResultListener(listener);
    }

    @Override
    public void showWaitingDialog() {
        mQualityCustomDialogViewHandler.showWaiting();
    }

    @Override
    public void hideWaitingDialog() {
        mQualityCustomDialogViewHandler.hideWaiting();
    }
}
