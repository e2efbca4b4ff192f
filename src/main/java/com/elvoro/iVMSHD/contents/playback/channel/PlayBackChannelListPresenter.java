/*
 * Runs the playback channel side menu. It loads device and favourite channel lists through a
 * PlayBackChannelPresenter, keeps the menu in step with that data while it is shown, and turns a
 * start click into a one-day time range sent to the registered
 * IPlayBackChannelListPresenterCallback. Default data comes through a separate listener that fills
 * only the device list. The main listener is registered on show and removed on dismiss, and it
 * also fills favourites and refreshes the view. initSubPresenter must create the channel presenter
 * before initDefaultData and initListener use it.
 */
package com.elvoro.iVMSHD.contents.playback.channel;

import android.support.annotation.Nullable;

import com.elvoro.core.base.presenter.BaseFragmentPresenter;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.contents.channel.OnChannelPresenterListener;
import com.elvoro.iVMSHD.contents.channel.PlayBackChannelPresenter;
import com.elvoro.iVMSHD.titlebar.TitleBarPresenterObserver;
import com.elvoro.view.contents.play.channel.IChannelRightMenuViewHandler;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayBackChannelListPresenter extends BaseFragmentPresenter<IChannelRightMenuViewHandler> {
    
    /**
     * Created in initSubPresenter; every data load, picture download and expand-state change goes
     * through it.
     */
    private PlayBackChannelPresenter mPlayBackChannelPresenter;
    /**
     * Built once in initListener and registered or unregistered on each show or dismiss, so the
     * same instance must be used both times for removal to match.
     */
    private OnChannelPresenterListener mOnChannelPresenterListener;
    private OnChannelPresenterListener.OnMemoryChannelChangedListener mOnMemoryChannelPresenterListener;

    /**
     * Stays null until setOnStartPlayOnClickListener; start clicks made before then are dropped.
     */
    private IPlayBackChannelListPresenterCallback mPlayBackChannelListPresenterCallback;

    public PlayBackChannelListPresenter(@Nullable IChannelRightMenuViewHandler viewHandler) {
        super(viewHandler);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initDefaultData() {
        // This listener only fills the device list; favourites, bookmarks and updates are ignored,
        // and the combined live-view load only logs.
        mPlayBackChannelPresenter.setDefaultDataListener(new OnChannelPresenterListener() {
            @Override
            public void initChannelList(ArrayList<UIDeviceInfo> deviceList) {
                ((IChannelRightMenuViewHandler)mViewHandler).addDeviceChannelData(deviceList);
            }

            @Override
            public void initLiveViewFavoriteList(ArrayList<UIFavouriteInfo> favouriteList) {
                
            }

            @Override
            public void initBookMarkList(ArrayList<UIViewportInfo> mBookMarkList) {
                
            }

            @Override
            public void updateChannelList() {
                
            }

            @Override
            public void initLiveViewChannelList(ArrayList<UIFavouriteInfo> favouriteList,ArrayList<UIDeviceInfo> deviceList) {
                Z.log().i("执行了initLiveViewChannelList");
            }
        });
        // Runs after the listener above is set, so the default device data reaches the view.
        mPlayBackChannelPresenter.initChannelListDefaultData();
    }


    @Override
    protected void initListener() {

        mOnChannelPresenterListener = new OnChannelPresenterListener() {
            @Override
            public void initChannelList(ArrayList<UIDeviceInfo> deviceList) {
                ((IChannelRightMenuViewHandler)mViewHandler).addDeviceChannelData(deviceList);
            }

            @Override
            public void initLiveViewFavoriteList(ArrayList<UIFavouriteInfo> favouriteList) {
                ((IChannelRightMenuViewHandler)mViewHandler).addFavouriteChannelData(favouriteList);
            }

            @Override
            public void initBookMarkList(ArrayList<UIViewportInfo> mBookMarkList) {
            
            }
            @Override
            public void updateChannelList() {
                ((IChannelRightMenuViewHandler)mViewHandler).notifyChangeData();
            }

            @Override
            public void initLiveViewChannelList(ArrayList<UIFavouriteInfo> favouriteList, ArrayList<UIDeviceInfo> deviceList) {
                Z.log().i("执行了initLiveViewChannelList");
                ((IChannelRightMenuViewHandler)mViewHandler).addDeviceChannelData(deviceList);
                ((IChannelRightMenuViewHandler)mViewHandler).addFavouriteChannelData(favouriteList);
            }
        };

        // The title bar's right button selected state mirrors whether the menu is visible.
        mViewHandler.setOnShowOrDismissCallbackListener(new IChannelRightMenuViewHandler.OnShowOrDismissCallbackListener() {
            @Override
            public void onShowOrDismiss(boolean isShow) {
                TitleBarPresenterObserver observer = TitleBarPresenterObserver.getInstance();
                observer.setTitleRightBtnSelected(isShow);
                if(isShow){
                    // While the menu is open, the list listener gets updates; a fresh load is
                    // requested and the start button is disabled until the view enables it again.
                    mPlayBackChannelPresenter.registOnChannelPresenterListener(mOnChannelPresenterListener);
                    mPlayBackChannelPresenter.initListData();
                    ((IChannelRightMenuViewHandler)mViewHandler).setStartBtnEnabled(false);
                }else {
                    // Unregistering on dismiss stops list updates from reaching a hidden menu.
                    mPlayBackChannelPresenter.UnregisterOnChannelPresenterListener(mOnChannelPresenterListener);
                }
            }

            @Override
            public void onScrollFinish(boolean finish) {
                // Right-hand channel data is refreshed for devices and favourites only when
                // scrolling has fully stopped.
                if(finish){
                    mPlayBackChannelPresenter.updateDeviceRightChannel();
                    mPlayBackChannelPresenter.updateFavoriteRightChannel();
                }
            }
        });

        // One listener serves both the device and favourite tabs, so both build the time range the
        // same way.
        IChannelRightMenuViewHandler.OnStartPlayOnClickListener tempListener = new IChannelRightMenuViewHandler.
                OnStartPlayOnClickListener<UIChannelInfo>() {

            @Override
            public void onStartSelected(Date date, List<UIChannelInfo> channelList) {
                if (mPlayBackChannelListPresenterCallback != null) {
                    // The range starts at the picked instant and ends one calendar day later at
                    // the same clock time; for example 00:00 on one day gives an end at 00:00 the
                    // next day.
                    Calendar startCa = Calendar.getInstance();
                    startCa.setTime(date);
                    Calendar endCa = Calendar.getInstance();
                    // The end is copied from the start's time rather than from date, so both
                    // values come from the same instant.
                    endCa.setTime(startCa.getTime());
                    endCa.add(Calendar.DATE, 1);
                    mPlayBackChannelListPresenterCallback.onStartSelected(startCa, endCa, channelList);
                }
            }
        };
        ((IChannelRightMenuViewHandler)mViewHandler).setStartPlayDeviceOnClickListener(tempListener);
        ((IChannelRightMenuViewHandler)mViewHandler).setStartPlayFavouriteOnClickListener(tempListener);

        ((IChannelRightMenuViewHandler)mViewHandler).setUpdateDeviceOnExpandListener(new IChannelRightMenuViewHandler.
                OnUpdateExpandListener<UIDeviceInfo>() {
            @Override
            public void onUpdateExpand(boolean isExpand, UIDeviceInfo channelData) {
                // Expanding a device downloads its channel pictures and marks it as the expanded
                // one; collapsing clears that mark with null.
                if(isExpand){
                    mPlayBackChannelPresenter.downloadChannelPictures(channelData);
                    mPlayBackChannelPresenter.SetUIdeviceExpanded(channelData);
                }else{
                    mPlayBackChannelPresenter.SetUIdeviceExpanded(null);
                }

            }
        });

        ((IChannelRightMenuViewHandler)mViewHandler).setUpdateFavouriteOnExpandListener(new IChannelRightMenuViewHandler.
                OnUpdateExpandListener<UIFavouriteInfo>() {
            @Override
            public void onUpdateExpand(boolean isExpand, UIFavouriteInfo favouriteInfo) {
                // For favourites only expansion downloads pictures; collapsing does nothing.
                if(isExpand){
                    mPlayBackChannelPresenter.downloadChannelPicturesFromFavorite(favouriteInfo);
                }
            }
        });

        // Any change to the remembered channels refreshes the menu, whether it is shown or not,
        // because this listener is added once and never removed here.
        mOnMemoryChannelPresenterListener = new OnChannelPresenterListener.OnMemoryChannelChangedListener() {
            @Override
            public void onChanged() {
                ((IChannelRightMenuViewHandler)mViewHandler).notifyChangeData();
            }
        };
        mPlayBackChannelPresenter.addMemoryChannelChangedListener(mOnMemoryChannelPresenterListener);
    }

    @Override
    protected void initSubPresenter() {
        // Must run before initDefaultData and initListener, both of which use this presenter
        // without null checks.
        mPlayBackChannelPresenter = new PlayBackChannelPresenter();
    }

    /**
     * Replaces any earlier callback; passing null makes start clicks do nothing.
     */
    public void setOnStartPlayOnClickListener(IPlayBackChannelListPresenterCallback callback) {
        mPlayBackChannelListPresenterCallback = callback;
    }
}
