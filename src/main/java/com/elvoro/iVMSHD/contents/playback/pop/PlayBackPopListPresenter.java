/*
 * Drives a single-channel pop-up list for playback. While the pop-up is shown, it loads channel
 * data into the view, and it turns a picked date and channel into a one-day time range for the
 * registered callback. The channel sub-presenter is built in initSubPresenter and listens only
 * while the pop-up is visible, so list data flows from the sub-presenter through the channel
 * listener into the view. The caller supplies the result callback through
 * setOnStartPlayOnClickListener; with none set, picks are ignored.
 */
package com.elvoro.iVMSHD.contents.playback.pop;

import android.support.annotation.Nullable;
import android.view.View;

import com.elvoro.core.base.presenter.BaseFragmentPresenter;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.iVMSHD.contents.channel.OnChannelPresenterListener;
import com.elvoro.iVMSHD.contents.channel.PlayBackChannelPresenter;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayBackPopListPresenter extends BaseFragmentPresenter<ISingleChannelPopViewHandler> {

    /**
     * Source of channel lists, created in initSubPresenter. The show/dismiss listener dereferences
     * it, so it must exist before the pop-up is first shown.
     */
    private PlayBackChannelPresenter mPlayBackChannelPresenter;
    private OnChannelPresenterListener mOnChannelPresenterListener;
    /**
     * Stays null until setOnStartPlayOnClickListener is called, and date picks are dropped while
     * it is null.
     */
    private IPlayBackPopListPresenterCallback mPlayBackPopListPresenterCallback;


    public PlayBackPopListPresenter(@Nullable ISingleChannelPopViewHandler iSingleChannelPopViewHandler) {
        super(iSingleChannelPopViewHandler);
    }

    @Override
    protected void initSubPresenter() {

        mPlayBackChannelPresenter = new PlayBackChannelPresenter();


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mViewHandler.setOnStartPlayOnClickListener(new ISingleChannelPopViewHandler.OnStartPlayOnClickListener() {
            @Override
            public void onStartSelected(Date date, UIChannelInfo uiChannelInfo) {
                if (mPlayBackPopListPresenterCallback != null) {
                    Calendar begin = Calendar.getInstance();
                    begin.setTime(date);
                    // The end starts as its own copy of begin's instant and is then moved one
                    // calendar day forward, so begin is not altered. For example, a pick at 09:30
                    // on the 5th yields 5th 09:30 to 6th 09:30.
                    Calendar end = Calendar.getInstance();
                    end.setTime(begin.getTime());
                    //当前天结束时间
                    end.add(Calendar.DATE, 1);

                    mPlayBackPopListPresenterCallback.onStartSelected(begin, end, uiChannelInfo);

                }
            }
        });

        mViewHandler.setOnShowOrDismissCallbackListener(new ISingleChannelPopViewHandler.OnShowOrDismissCallbackListener() {
            @Override
            public void onShowOrDismiss(boolean b) {
                // On show, the listener is registered before the single-channel load is requested,
                // so data from that load reaches this presenter. On dismiss, it is unregistered so
                // later list updates no longer reach the view.
                if (b) {
                    mPlayBackChannelPresenter.registOnChannelPresenterListener(mOnChannelPresenterListener);
                    mPlayBackChannelPresenter.initListDataSingleChannel();
                } else {
                    mPlayBackChannelPresenter.UnregisterOnChannelPresenterListener(mOnChannelPresenterListener);
                }

            }
        });

        // Assigned after the show/dismiss listener is installed. That listener reads this field
        // only when the pop-up toggles, so it picks up this object as long as the pop-up is not
        // shown before initListener finishes.
        mOnChannelPresenterListener = new OnChannelPresenterListener() {
            @Override
            public void initBookMarkList(ArrayList<UIViewportInfo> arrayList) {

            }

            @Override
            public void initChannelList(ArrayList<UIDeviceInfo> arrayList) {

            }

            @Override
            public void initLiveViewFavoriteList(ArrayList<UIFavouriteInfo> arrayList) {

            }

            @Override
            public void initLiveViewChannelList(ArrayList<UIFavouriteInfo> arrayList, ArrayList<UIDeviceInfo> realDeviceList) {
                // This is the only callback handled here: favourite and real-device lists go
                // straight to the pop-up view, and the other list callbacks do nothing.
                AppUtils.log().i("执行了initLiveViewChannelList");
                mViewHandler.addPopChannelData(arrayList, realDeviceList);
            }

            @Override
            public void updateChannelList() {

            }
        };

    }


    public void showPop(View v) {
        mViewHandler.showPop(v);
    }


    public void setOnStartPlayOnClickListener(IPlayBackPopListPresenterCallback popListPresenterCallback) {
        mPlayBackPopListPresenterCallback = popListPresenterCallback;
    }

    /**
     * Builds one UI device per local device, each carrying one UI channel per local channel with
     * the device name, type and deleted flag copied in. An empty input gives an empty list.
     */
    private List<UIDeviceInfo> createUIDeviceInfoList(List<LocalDevice> localDeviceList) {
        ArrayList<UIDeviceInfo> uiDeviceInfoList = new ArrayList<>();
        for (LocalDevice localDevice : localDeviceList) {
            // Local is the fallback, so a device type other than 0 or 1 still maps to
            // DEVICE_LOCAL.
            DEVICE_TYPE deviceType = DEVICE_TYPE.DEVICE_LOCAL;
            ArrayList<UIChannelInfo> uiChannelInfoArrayList = new ArrayList<>();
            for (LocalChannel localChannel : localDevice.getChannels()) {
                UIChannelInfo uiChannelInfo = new UIChannelInfo(localDevice.getName(), localDevice.getDeviceType(),
                        localChannel.getDeviceSerial(), localChannel.getDeviceId(), localChannel.getChannelType(),
                        localChannel.getIndex(), localChannel.getName(), localDevice.isDeleted());
                uiChannelInfoArrayList.add(uiChannelInfo);
            }

            // 0：本地设备，1：云设备
            switch (localDevice.getDeviceType()) {
                case 0:
                    deviceType = DEVICE_TYPE.DEVICE_LOCAL;
                    break;
                case 1:
                    deviceType = DEVICE_TYPE.DEVICE_CLOUD;
                    break;
            }

            uiDeviceInfoList.add(new UIDeviceInfo(localDevice.getName(), localDevice.getAddress(),
                    localDevice.getId(), deviceType, uiChannelInfoArrayList,
                    localDevice.isDeleted()));
        }
        return uiDeviceInfoList;
    }
}
