/*
 * Drives the live view screen by wiring one PlayMediator, built over the view handler's window,
 * center, toolbar and single-channel pop handlers, to a LiveViewChannelPresenter that feeds the
 * right channel menu and the single-channel pop. The listener and data setup methods dereference
 * both objects, so they rely on initPresenter having run first. Presenter listeners are registered
 * only while the menu or pop is shown and are removed on dismiss. Lifecycle events such as resume,
 * pause, screen on or off, network changes and replacement exit are forwarded to the mediator.
 * Resumes wait for the password dialog when a password is set and the host is a RootActivity.
 */
package com.elvoro.iVMSHD.contents.live;

import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.channel.LiveViewChannelPresenter;
import com.elvoro.iVMSHD.contents.channel.OnChannelPresenterListener;
import com.elvoro.iVMSHD.contents.live.play.OnDeletePlayCallback;
import com.elvoro.iVMSHD.contents.live.play.PlayMediator;
import com.elvoro.iVMSHD.contents.setting.PasswordDialog;
import com.elvoro.iVMSHD.titlebar.ITitleBarCallback;
import com.elvoro.view.contents.play.channel.IChannelRightMenuViewHandler;
import com.elvoro.view.contents.play.live.ILiveViewFragmentViewHandler;
import com.elvoro.view.contents.play.live.LiveViewFragmentViewHandler;
import com.elvoro.view.contents.play.pop.ISingleChannelPopViewHandler;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <h1>Live view fragment with the right channel list menu</h1>
 */
public class LiveViewFragment extends BaseTitleFragment<ILiveViewFragmentViewHandler> {

    /**
     * Intent extra key read in onInitEnter; a missing extra or a null intent counts as false, and
     * the result is passed to resumeFromOnInitEnter.
     */
    public static final String NEED_OPEN_LIVE = "need_open_live";
    
    private static final String TAG = "LiveViewFragment";

    /**
     * Created in initPresenter and null before that; every playback start, pause and resume in
     * this fragment goes through it.
     */
    private PlayMediator mPlayMediator = null;

    /**
     * Handed to the mediator in initListener so the mediator can drive the title bar delete icon
     * through its stages.
     */
    private OnDeletePlayCallback mOnDeletePlayCallbackIn;

    private ITitleBarCallback mTitleRightChannelClick;// 标题栏上的监听事件
    /**
     * Source of the channel, favourite and bookmark data for both the right menu and the
     * single-channel pop.
     */
    private LiveViewChannelPresenter mLiveViewChannelPresenter;
    private OnChannelPresenterListener mOnChannelPresenterListener;// 数据获取回调监听

    /** 单通道数据回调监听. */
    private OnChannelPresenterListener mOnPopChannelPreseneterListener;
    /** 内存数据回调监听. */
    private OnChannelPresenterListener.OnMemoryChannelChangedListener mOnMemoryChannelPresenterListener;

    /**
     * Resume path for onResume. With a password set and a RootActivity host, playback resumes only
     * from the dialog's OK callback. With no password, or with a host of another type, it resumes
     * at once.
     */
    private void onFromeResume() {

        if (CustomApplication.getInstance().getAppInfoControl().isSetPassword()) {

            if (getActivity() instanceof RootActivity) {

                ((RootActivity) getActivity()).getPasswordDialog().setPasswordOk(new PasswordDialog.Callback() {

                    @Override
                    public void onOk() {
                        mPlayMediator.resumeFromeOnResume();
                    }
                });
            } else {
                mPlayMediator.resumeFromeOnResume();
            }
        } else {
            mPlayMediator.resumeFromeOnResume();
        }
    }

    /**
     * Uses the same password gate as onFromeResume but calls resumeFromScreenOn; it is reached
     * when the screen turns back on.
     */
    private void onResumeFromScreen() {

        if (CustomApplication.getInstance().getAppInfoControl().isSetPassword()) {

            if (getActivity() instanceof RootActivity) {

                ((RootActivity) getActivity()).getPasswordDialog().setPasswordOk(new PasswordDialog.Callback() {

                    @Override
                    public void onOk() {
                        mPlayMediator.resumeFromScreenOn();
                    }
                });
            } else {
                mPlayMediator.resumeFromScreenOn();
            }
        } else {
            mPlayMediator.resumeFromScreenOn();
        }
    }

    /**
     * Only initChannelList does work here, pushing the device list into the right menu; the other
     * callbacks are no-ops. The listener is set before the load call so that a result delivered
     * during that call still has a receiver.
     */
    @Override
    protected void initDefaultData() {
        mLiveViewChannelPresenter.setDefaultDataListener(new OnChannelPresenterListener() {
            @Override
            public void initChannelList(ArrayList<UIDeviceInfo> list) {
                Z.log().i("initChannelList");
                mViewHandler.getChannelRightViewHandler().addDeviceChannelData(list);
            }

            @Override
            public void initLiveViewChannelList(ArrayList<UIFavouriteInfo> favouriteList, ArrayList<UIDeviceInfo> deviceList) {
                Z.log().i("执行了initLiveViewChannelList");
            }

            @Override
            public void initLiveViewFavoriteList(ArrayList<UIFavouriteInfo> favouriteList) {
            }

            @Override
            public void updateChannelList() {
            }

            @Override
            public void initBookMarkList(ArrayList<UIViewportInfo> viewportList) {

            }
        });
        mLiveViewChannelPresenter.initChannelListDefaultData();
    }

    @Override
    protected void initListener() {
        // Delete icon stages: deletePlayPre shows it unselected, deletePlayReady selects it, and
        // deletePlayDone hides it.
        mOnDeletePlayCallbackIn = new OnDeletePlayCallback() {
            @Override
            public void deletePlayDone() {
                mTitleBarPresenterObserver.hideTitleDeleteImage();
            }

            @Override
            public void deletePlayReady() {
                mTitleBarPresenterObserver.setTitleDeleteImageSelected(true);
            }

            @Override
            public void deletePlayPre() {
                mTitleBarPresenterObserver.showTitleDeleteImage();
                mTitleBarPresenterObserver.setTitleDeleteImageSelected(false);
            }
        };
        mPlayMediator.setOnDeletePlayCallback(mOnDeletePlayCallbackIn);

        // Keeps the title right button in step with the menu. While the menu is shown, the main
        // listener is registered and list data is requested. On dismiss the listener is
        // unregistered, so presenter updates stop reaching the hidden menu.
        mViewHandler.getChannelRightViewHandler().setOnShowOrDismissCallbackListener(new IChannelRightMenuViewHandler.OnShowOrDismissCallbackListener() {

            @Override
            public void onShowOrDismiss(boolean isShow) {
                mTitleBarPresenterObserver.setTitleRightBtnSelected(isShow);
                mLiveViewChannelPresenter.setIsChannelShow(isShow);

                if (isShow) {
                    mLiveViewChannelPresenter.registOnChannelPresenterListener(mOnChannelPresenterListener);
                    mLiveViewChannelPresenter.initListData();

                    //如果通道列表显示了，设置该按钮为不可点击
                    mViewHandler.getChannelRightViewHandler().setStartBtnEnabled(false);
                } else {
                    mLiveViewChannelPresenter.UnregisterOnChannelPresenterListener(mOnChannelPresenterListener);
                }
            }

            // Once expanded, it refreshes the device, bookmark and favourite tabs in that order.
            // Once collapsed, it clears any selection so the next opening starts with nothing
            // selected.
            @Override
            public void onScrollFinish(boolean isExpanded) {
                if (isExpanded) {
                    mLiveViewChannelPresenter.updateDeviceRightChannel();
                    mLiveViewChannelPresenter.updateBookMark();
                    mLiveViewChannelPresenter.updateFavoriteRightChannel();
                } else {
                    mLiveViewChannelPresenter.cleanSelectedStatus();

                    Z.log().i("LiveviewFragment", "通道列表收缩");
                }
            }

        });

        //单通道数据回调
        mViewHandler.getSingleChannelPopViewHandler().setOnShowOrDismissCallbackListener(new ISingleChannelPopViewHandler.OnShowOrDismissCallbackListener() {
            // Mirrors the right menu pattern. The pop listener receives data only while the pop is
            // visible, and the pop asks for the single-channel variant of the list.
            @Override
            public void onShowOrDismiss(boolean isShown) {
                if (isShown) {
                    mLiveViewChannelPresenter.registOnChannelPresenterListener(mOnPopChannelPreseneterListener);
                    mLiveViewChannelPresenter.initListDataSingleChannel();
                } else {
                    mLiveViewChannelPresenter.UnregisterOnChannelPresenterListener(mOnPopChannelPreseneterListener);
                }
            }
        });

        //设备开始实况播放
        mViewHandler.getChannelRightViewHandler().setStartPlayDeviceOnClickListener(new IChannelRightMenuViewHandler.OnStartPlayOnClickListener<UIChannelInfo>() {
            // Device and favourite starts share startPlayFromChannelList; the supplied currentTime
            // is not used for live play.
            @Override
            public void onStartSelected(Date currentTime, List<UIChannelInfo> list) {
                mPlayMediator.startPlayFromChannelList(list);
            }
        });

        //收藏开始实况播放
        mViewHandler.getChannelRightViewHandler().setStartPlayFavouriteOnClickListener(new IChannelRightMenuViewHandler.OnStartPlayOnClickListener<UIChannelInfo>() {
            @Override
            public void onStartSelected(Date currentTime, List<UIChannelInfo> list) {
                mPlayMediator.startPlayFromChannelList(list);
            }
        });

        //书签开始播放
        mViewHandler.getChannelRightViewHandler().setStartPlayViewPortOnClickListener(new IChannelRightMenuViewHandler.OnStartPlayOnClickListener<UIPortInfo>() {
            // Bookmarks carry port lists and therefore take a separate mediator path. An analytics
            // event is logged after playback is requested.
            @Override
            public void onStartSelected(Date currentTime, List<UIPortInfo> list) {
                mPlayMediator.startPlayFromViewList(list);
                FlurryUtil.getInstance().logBookmark();
            }
        });

        //通道界面处于无数据展示时，增加设备操作
        mViewHandler.getChannelRightViewHandler().setOnAddDeviceClickListener(new IChannelRightMenuViewHandler.OnAddDeviceClickListener() {
            @Override
            public void onAddDeviceClick() {
                //跳转去设备界面
                Intent intent = new Intent();
                // Flag read by the devices screen so it opens ready to add a device, since the
                // channel menu had nothing to show.
                intent.putExtra("need_add_device", true);
                gotoFragment(MENU_ITEM_TYPE.MENU_DEVICES, intent);
            }
        });

        // Each callback fills the matching tab of the right menu. updateChannelList only redraws
        // the existing data without replacing it.
        mOnChannelPresenterListener = new OnChannelPresenterListener() {
            @Override
            public void initLiveViewChannelList(ArrayList<UIFavouriteInfo> favouriteList, ArrayList<UIDeviceInfo> deviceList) {
                Z.log().i("执行了initLiveViewChannelList");
                mViewHandler.getChannelRightViewHandler().addDeviceChannelData(deviceList);
                mViewHandler.getChannelRightViewHandler().addFavouriteChannelData(favouriteList);
            }

            @Override
            public void updateChannelList() {
                mViewHandler.getChannelRightViewHandler().notifyChangeData();
            }

            @Override
            public void initChannelList(ArrayList<UIDeviceInfo> list) {
                Z.log().i("initChannelList");
                mViewHandler.getChannelRightViewHandler().addDeviceChannelData(list);
            }

            @Override
            public void initLiveViewFavoriteList(ArrayList<UIFavouriteInfo> favouriteList) {
                mViewHandler.getChannelRightViewHandler().addFavouriteChannelData(favouriteList);
            }

            @Override
            public void initBookMarkList(ArrayList<UIViewportInfo> viewportList) {
                mViewHandler.getChannelRightViewHandler().addViewportChannelData(viewportList);
            }

        };

        // The pop uses only the combined favourite and device callback. Its other callbacks are
        // empty, so bookmark or single-list results do not reach the pop.
        mOnPopChannelPreseneterListener = new OnChannelPresenterListener() {

            @Override
            public void initChannelList(ArrayList<UIDeviceInfo> list) {
                Z.log().i("initChannelList");
            }

            @Override
            public void initLiveViewFavoriteList(ArrayList<UIFavouriteInfo> favouriteList) {

            }

            @Override
            public void initLiveViewChannelList(ArrayList<UIFavouriteInfo> favouriteList, ArrayList<UIDeviceInfo> deviceList) {
                Z.log().i("执行了initLiveViewChannelList");
                mViewHandler.getSingleChannelPopViewHandler().addPopChannelData(favouriteList, deviceList);
            }

            @Override
            public void updateChannelList() {

            }

            @Override
            public void initBookMarkList(ArrayList<UIViewportInfo> viewportList) {

            }
        };

        // Expanding a device starts its channel picture download and marks it as the expanded
        // device. Collapsing passes null, so the presenter tracks at most one expanded device at a
        // time.
        mViewHandler.getChannelRightViewHandler().setUpdateDeviceOnExpandListener(new IChannelRightMenuViewHandler.OnUpdateExpandListener<UIDeviceInfo>() {
            @Override
            public void onUpdateExpand(boolean isExpand, UIDeviceInfo item) {
                if (isExpand) {
                    mLiveViewChannelPresenter.downloadChannelPictures(item);
                    mLiveViewChannelPresenter.SetUIdeviceExpanded(item);
                } else {
                    mLiveViewChannelPresenter.SetUIdeviceExpanded(null);
                }
            }
        });

        // Favourites only trigger a picture download on expand; collapsing does nothing here.
        mViewHandler.getChannelRightViewHandler().setUpdateFavouriteOnExpandListener(new IChannelRightMenuViewHandler.OnUpdateExpandListener<UIFavouriteInfo>() {
            @Override
            public void onUpdateExpand(boolean isExpand, UIFavouriteInfo item) {
                if (isExpand) {
                    mLiveViewChannelPresenter.downloadChannelPicturesFromFavorite(item);
                }
            }
        });

        // Redraws the right menu whenever the presenter's in-memory channel data changes. Unlike
        // the two list listeners, it is added regardless of whether the menu is shown.
        mOnMemoryChannelPresenterListener = new OnChannelPresenterListener.OnMemoryChannelChangedListener() {
            @Override
            public void onChanged() {
                mViewHandler.getChannelRightViewHandler().notifyChangeData();
            }
        };

        //注册监听事件，内存数据改变时候会调用该方法
        mLiveViewChannelPresenter.addMemoryChannelChangedListener(mOnMemoryChannelPresenterListener);
    }

    @Override
    protected void initPresenter(Bundle arguments) {
        // The mediator takes four sub-handlers from mViewHandler, so the view handler must already
        // exist when this method runs.
        mLiveViewChannelPresenter = new LiveViewChannelPresenter();
        mPlayMediator = new PlayMediator(mViewHandler.getWindowGroupViewHandler(),
                mViewHandler.getCenterGroupViewHandler(),
                mViewHandler.getToolBarViewHandler(), mViewHandler.getSingleChannelPopViewHandler());
    }

    @Override
    protected ILiveViewFragmentViewHandler newViewHandler() {
        return new LiveViewFragmentViewHandler();
    }

    @Override
    public void onInitEnter(Intent intent) {
        // Toggles the right menu from the title bar and sets the button's selected state to match
        // the new visibility.
        mTitleRightChannelClick = new ITitleBarCallback() {
            @Override
            public void update() {
                if (mViewHandler.getChannelRightViewHandler().isShown()) {
                    mViewHandler.getChannelRightViewHandler().dismiss();
                    mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
                } else {
                    mViewHandler.getChannelRightViewHandler().show();
                    mTitleBarPresenterObserver.setTitleRightBtnSelected(true);
                }
            }
        };

        mTitleBarPresenterObserver.initTitle(mTitleRightChannelClick);

        boolean needOpenLive = false;
        if (intent != null) {
            needOpenLive = intent.getBooleanExtra(NEED_OPEN_LIVE, false);
        }
        // Passes false when no intent is given, so entering without the extra does not force live
        // playback open.
        mPlayMediator.resumeFromOnInitEnter(needOpenLive);
    }

    @Override
    protected void onNetworkInfoChanged(int network_state) {
        mPlayMediator.networkInfoChanged(network_state);
    }

    @Override
    protected void onScreenStatusChange(boolean isScreenOn) {
        // Screen on goes through the password gate before resuming, while screen off pauses at
        // once with no gate.
        if (isScreenOn) {
            onResumeFromScreen();
        } else {
            mPlayMediator.pauseFromScreenOff();
        }
    }

    @Override
    public void onReplacedExit() {
        // When another fragment replaces this one, it closes the menu, clears the title button
        // selection and pauses playback.
        mViewHandler.getChannelRightViewHandler().dismiss();
        mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
        mPlayMediator.pauseFromExist();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The check against mCurrFragment stops this fragment from pausing playback on host
        // lifecycle events while another fragment is the current one.
        if (mCurrFragment == this) {
            mPlayMediator.pauseFromOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same check guards resume, so only the current fragment restarts playback through the
        // password gate.
        if (mCurrFragment == this) {
            onFromeResume();
        }
    }
}
