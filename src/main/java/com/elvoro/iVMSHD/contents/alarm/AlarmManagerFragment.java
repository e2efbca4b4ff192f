/*
 * Shows the alarm message list and handles what the user does with it. Messages are copied from
 * the CloudMessageManager singleton into mMessageList, and createUICloudMessageList turns them
 * into rows for the view handler. Manager callbacks rebuild the list and the unread badge. Row
 * clicks mark a message read and delete-confirm clicks remove one. Each of these acts at once for
 * local-device messages and otherwise runs a background call behind a wait dialog. The linkage
 * dialog stores the chosen channel and switches to live view or playback. Listeners are added in
 * initListener and removed in onDestroy, while onInitEnter and onReplacedExit set and clear the
 * manager's refresh-pending flag.
 */
package com.elvoro.iVMSHD.contents.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elvoro.core.error.RxResult;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.playback.utils.PlayBackConvertUtil;
import com.elvoro.iVMSHD.titlebar.ITitleBarCallback;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.oblatix.CloudMessageBusiness;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.entity.Device;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.module.manager.api.MessageManager;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.channel.PlayBackChannelManager;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.message.CloudMessageManager;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.dialog.widget.WidgetHelper;
import com.elvoro.view.contents.alarm.AlarmManagerFragmentViewHandler;
import com.elvoro.view.contents.alarm.CloudMsgNameParser;
import com.elvoro.view.contents.alarm.IAlarmManagerFragmentViewHandler;
import com.elvoro.view.contents.alarm.IAlarmMsgLinkageDlgViewHandler;
import com.elvoro.view.outInter.entity.UICloudMessage;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The fragment binds to IAlarmManagerFragmentViewHandler, and the base class supplies
 * mViewHandler, mTitleBarPresenterObserver and mCurrFragment, which every handler below relies on.
 */
public class AlarmManagerFragment extends BaseTitleFragment<IAlarmManagerFragmentViewHandler> {
    private static final String TAG = "AlarmManagerFragment";
    /**
     * Working copy of the manager's messages, kept in the same order as the rows sent to the view,
     * so a row position from the view is used directly as an index here; the update, click and
     * init paths lock on this list.
     */
    private List<Device> mMessageList = new LinkedList<Device>();
    private MessageManager.MessageListener mOnMessageUpdateListener;
    private MessageManager.UnreadListener mOnUnreadMsgChangedListener;

    private int mUnreadMsgNum;
    /**
     * Created in onInitEnter and used only to close the pull-refresh indicator after a delay when
     * no account is logged in.
     */
    private Handler mHandler;

    private ITitleBarCallback mDeleteCallback;
    /**
     * Holds only the most recently created wait dialog; each background call overwrites it before
     * showing, and the subscriber callbacks dismiss whatever it holds when they run.
     */
    private Dialog mWaitDialog;

    /**
     * Builds exactly one UICloudMessage per Device, in list order, copying serial, names, channel,
     * message type (plus its display name from CloudMsgNameParser), both timestamps and the read
     * flag.
     */
    private List<UICloudMessage> createUICloudMessageList(List<Device> messageList) {
        final List<UICloudMessage> uiCloudMessageList = new LinkedList<UICloudMessage>();
        for (Device tempMessage : messageList) {
            UICloudMessage uiMessage = new UICloudMessage();
            uiMessage.setDeviceSerialNo(tempMessage.getDeviceSerial());
            uiMessage.setDeviceName(tempMessage.getDeviceName());
            uiMessage.setChannelNo(tempMessage.getChannelNo());
            uiMessage.setChannelName(tempMessage.getChannelName());
            uiMessage.setMsgTypeName(CloudMsgNameParser.getMsgName(tempMessage.getMessageTypeIndex()));
            uiMessage.setMsgTypeIndex(tempMessage.getMessageTypeIndex());
            uiMessage.setMsgDevicTime(tempMessage.getCreateTime());
            uiMessage.setMsgAppTime(tempMessage.getAppTime());
            uiMessage.setRead(tempMessage.isRead());
            // A LOCALDEVICE type maps to the local UI type and every other type maps to the remote
            // one; getType() must not be null because equals is called on it.
            uiMessage.setUIAlarmDeviceType(tempMessage.getType().equals(Device.DeviceType.LOCALDEVICE)
                    ? UICloudMessage.UIAlarmDeviceType.LOCALDEVICE : UICloudMessage.UIAlarmDeviceType.EZVIZDEVICE);
            uiCloudMessageList.add(uiMessage);
        }
        return uiCloudMessageList;
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected IAlarmManagerFragmentViewHandler newViewHandler() {
        return new AlarmManagerFragmentViewHandler();
    }

    @Override
    protected void initDefaultData() {
        // Seeds the unread badge from the manager right away, before any unread-count callback has
        // arrived.
        setAlarmMessageNum(CloudMessageManager.getInstance().getUnreadCount(false));
        mTitleBarPresenterObserver.hideTitleRightBtn();
    }

    @Override
    protected void initListener() {
        mOnMessageUpdateListener = new MessageManager.MessageListener() {
            @Override
            public void onMessageUpdate() {
                // Replaces the whole copy rather than merging, so this list always matches the
                // manager's current messages after an update.
                synchronized (mMessageList) {
                    mMessageList.clear();
                    mMessageList.addAll(CloudMessageManager.getInstance().getMessages());
                    // Only hides the title-bar right button when this fragment is the one
                    // currently shown, so an update arriving in the background leaves another
                    // fragment's title bar alone.
                    if (mCurrFragment == AlarmManagerFragment.this) {
                        mTitleBarPresenterObserver.hideTitleRightBtn();
                    }
                    // An empty list shows the no-alarm layout instead of an empty list view.
                    if (mMessageList.size() > 0) {
                        mViewHandler.setNoAlarmInfoLayoutVisibility(false);
                    } else {
                        mViewHandler.setNoAlarmInfoLayoutVisibility(true);
                    }
                    mViewHandler.initCloudMessageList(createUICloudMessageList(mMessageList));
                    // Closes the pull or load-more indicator because this callback is the answer
                    // to refreshFromCloud and loadNextPage.
                    mViewHandler.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void updateErrorMessage(int errCode) {
                // On failure the rows are rebuilt from the unchanged copy and the indicator is
                // closed, so the spinner does not stay open before the error toast.
                mViewHandler.initCloudMessageList(createUICloudMessageList(mMessageList));
                mViewHandler.setPullLoadMoreCompleted();
                CustomToast.show(ErrorStrManager.getErrorString(errCode), 0);
            }
        };

        mOnUnreadMsgChangedListener = new MessageManager.UnreadListener() {
            @Override
            public void onUnreadMessageCountChanged(int count) {
                setAlarmMessageNum(count);
            }
        };

        // Both listeners are held by a singleton manager, so they must be removed in onDestroy or
        // the manager keeps calling into a destroyed fragment.
        CloudMessageManager.getInstance().addMessageListener(mOnMessageUpdateListener);
        CloudMessageManager.getInstance().addUnreadListener(mOnUnreadMsgChangedListener);

        mViewHandler.setOnCloudMessageItemClickListener(new IAlarmManagerFragmentViewHandler.OnCloudMessageItemClickListener() {
            @Override
            public void onAlarmItemClick(final int itempPosition) {
                // 已读的不用再加载了
                synchronized (mMessageList) {
                    // The position comes from the view and must be within mMessageList; get throws
                    // if the list shrank since the rows were drawn.
                    final Device thisClickedMessage = mMessageList.get(itempPosition);
                    final boolean isRead = thisClickedMessage.isRead();
                    if (isRead) {
                        return;
                    }
                    // Local-device messages are marked read in memory only, with no network call,
                    // and the row is updated immediately.
                    if (thisClickedMessage.getType() == Device.DeviceType.LOCALDEVICE) {
                        thisClickedMessage.setRead(true);
                        CloudMessageManager.getInstance().notifyUnreadCount(false);
                        mViewHandler.ChangeReadStatus(itempPosition);
                        return ;
                    }

                    // doOnSubscribe runs on the main thread (subscribeOn mainThread) so the wait
                    // dialog can be created there, map runs on an io thread for markAlarmRead, and
                    // the result comes back on the main thread. The map step runs after this
                    // synchronized block has already exited.
                    Observable.just(thisClickedMessage).doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            mWaitDialog = WidgetHelper.createSmallWaitDialog(getActivity(), false, false);
                            mWaitDialog.show();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .map(new Func1<Device, RxResult>() {
                        @Override
                        public RxResult call(final Device thisClickedMessage) {
                            // Marks the message as read on the cloud side
                            boolean isSuccessMarkRead = CloudMessageBusiness.getInstance().markAlarmRead(thisClickedMessage);
                            RxResult result = new RxResult();
                            if (isSuccessMarkRead) {
                                // The read flag and unread count change only when the cloud call
                                // reports success; on failure the message stays unread.
                                thisClickedMessage.setRead(true);
                                CloudMessageManager.getInstance().notifyUnreadCount(true);
                                result.setResult(true);
                            } else {
                                result.setResult(false);
                                // The failure code is taken from LastErrorHolder here, on the io
                                // thread, and turned into a message string in onNext.
                                result.setErrorCode(LastErrorHolder.getInstance().getCode());
                            }
                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RxResult>() {
                        @Override
                        public void onCompleted() {
                            // For a single-item just() stream onCompleted follows onNext, and
                            // onError replaces both, so the dialog is closed on each path.
                            if (null != mWaitDialog) {
                                mWaitDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable thisClickedMessageThrowable) {
                            if (null != mWaitDialog) {
                                mWaitDialog.dismiss();
                            }
                            // Exceptions thrown inside map arrive here, and the user sees the
                            // generic network message rather than a specific error code.
                            CustomToast.showShort(R.string.kPleaseCheckNetwork);
                            Z.log().e("RxJava Fail  " + thisClickedMessageThrowable.getMessage());
                        }

                        @Override
                        public void onNext(RxResult rxResult) {
                            if (!rxResult.getResult()) {
                                CustomToast.showShort(ErrorStrManager.getErrorString(rxResult.getErrorCode()));
                            } else {
                                // On success only the clicked row's read state is changed, and
                                // then the adapter is told to redraw.
                                mViewHandler.ChangeReadStatus(itempPosition);
                                mViewHandler.notifyChangeData();
                            }
                        }
                    });
                }
            }
        });

        mViewHandler.setCloudMessageItemLongClickListener(new IAlarmManagerFragmentViewHandler.OnCloudMessageItemLongClickListener() {
            @Override
            public void onMessageItemLongClick(int position) {

            }
        });

        mViewHandler.setOnDeleteAllConfirmClickListener(new IAlarmManagerFragmentViewHandler.OnDeleteAllConfirmClickListener() {
            @Override
            public void onClick() {
                // Delete-all only clears the manager's messages; this handler does not touch
                // mMessageList or the view itself.
                CloudMessageManager.getInstance().clearMessages();
            }
        });

        mViewHandler.setOnDeleteConfirmClickListener(new IAlarmManagerFragmentViewHandler.OnDeleteConfirmClickListener() {

            @Override
            public void onClick(final int clickPosition) {
                // The null check covers a null element at that index; an out-of-range position
                // still throws from get.
                final Device message = mMessageList.get(clickPosition);
                if (message == null) {
                    return;
                }

                // Local messages are removed synchronously on the main thread; other messages go
                // through the background removal below.
                if (message.getType().equals(Device.DeviceType.LOCALDEVICE)) {
                    CloudMessageManager.getInstance().removeMessage(message);
                } else  {
                    Observable.just(message).doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            mWaitDialog = WidgetHelper.createSmallWaitDialog(getActivity(), false, false);
                            mWaitDialog.show();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .map(new Func1<Device, RxResult>() {
                        @Override
                        public RxResult call(Device cloudMessage) {
                            // Uses the captured message rather than the map parameter; both are
                            // the same object because the stream starts from just(message).
                            boolean isSuccess = CloudMessageManager.getInstance().removeMessage(message);
                            RxResult rxResult = new RxResult();
                            if (isSuccess) {
                                // The unread count is refreshed only when the removed message was
                                // unread, since deleting a read message leaves the count
                                // unchanged.
                                if (!message.isRead()) {
                                    CloudMessageManager.getInstance().notifyUnreadCount(true);
                                }
                                rxResult.setResult(true);
                            } else{
                                rxResult.setResult(false);
                                rxResult.setErrorCode(LastErrorHolder.getInstance().getCode());
                            }
                            return rxResult;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RxResult>() {
                        @Override
                        public void onCompleted() {
                            if (null != mWaitDialog) {
                                mWaitDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != mWaitDialog) {
                                mWaitDialog.dismiss();
                            }
                            CustomToast.showShort(R.string.kPleaseCheckNetwork);
                            Z.log().e("RxJava Fail  " + e.getMessage());
                        }

                        @Override
                        public void onNext(RxResult rxResult) {
                            if (!rxResult.getResult()) {
                                CustomToast.showShort(ErrorStrManager.getErrorString(rxResult.getErrorCode()));
                            } else {
                                // On success only a redraw is requested; the returned result
                                // carries no updated list.
                                mViewHandler.notifyChangeData();
                            }
                        }
                    });
                }
            }
        });

        mViewHandler.getLinkageDialogViewHandler().setOnBeginLiveviewPlaybackListener(new IAlarmMsgLinkageDlgViewHandler.OnBeginLiveviewPlaybackListener() {
            @Override
            public void onBeginLiveview(UICloudMessage uiMessage) {
                // Local devices are looked up by the message's device serial; Oblatix devices by
                // serial number.
                if (uiMessage.getUIAlarmDeviceType().equals(UICloudMessage.UIAlarmDeviceType.LOCALDEVICE)) {
                    // Local messages are resolved through LocalDeviceManager. A missing device or
                    // channel shows a toast and stops before the live view selection is changed.
                    LocalDevice device = LocalDeviceManager.getInstance().findDeviceBySerial(uiMessage.getDeviceSerialNo());
                    if (device == null) {
                        CustomToast.show(R.string.kDeviceNotExist, 0);
                        return;
                    }
                    LocalChannel channel = device.findChannelById(uiMessage.getChannelNo());
                    if (channel == null) {
                        CustomToast.show(R.string.kOblatixErrorNoChannel, 0);
                        return;
                    }
                    // The live view selection is replaced by this single channel. Local entries
                    // pass 0 and no serial number; Oblatix entries pass 1 and the device serial
                    // number.
                    MemoryChannel saveChannel = new MemoryChannel(0, channel.getDeviceId(),
                            null, channel.getChannelType(), channel.getIndex(),0);
                    ArrayList<MemoryChannel> saveList = new ArrayList<MemoryChannel>();
                    saveList.add(saveChannel);

                    // The stored selection is replaced before navigating, and the need_open_live
                    // extra tells the live view to open the stored channel.
                    MemoryChannelManager.getInstance().replaceChannels(saveList);
                    Intent anIntent = new Intent();
                    anIntent.putExtra("need_open_live", true);
                    gotoFragment(MENU_ITEM_TYPE.MENU_LIVE_VIEW, anIntent);
                }else {
                    // Non-local messages are resolved by the same serial string through
                    // FavoriteManager, with the same device-then-channel checks and toasts.
                    DeviceProfile device = FavoriteManager.getInstance().findGame(uiMessage.getDeviceSerialNo());
                    if (device == null) {
                        CustomToast.show(R.string.kDeviceNotExist, 0);
                        return;
                    }

                    RemoteChannel remoteChannel = device.findItemById(uiMessage.getChannelNo());
                    if (remoteChannel == null) {
                        CustomToast.show(R.string.kOblatixErrorNoChannel, 0);
                        return;
                    }
                    // Unlike the local branch, this entry carries the device address as its third
                    // argument.
                    MemoryChannel saveChannel = new MemoryChannel(1, remoteChannel.getDeviceId(),
                            device.getAddress(), remoteChannel.getChannelType(),remoteChannel.getIndex(), 0);
                    ArrayList<MemoryChannel> saveList = new ArrayList<MemoryChannel>();
                    saveList.add(saveChannel);

                    MemoryChannelManager.getInstance().replaceChannels(saveList);
                    Intent anIntent = new Intent();
                    anIntent.putExtra("need_open_live", true);
                    gotoFragment(MENU_ITEM_TYPE.MENU_LIVE_VIEW, anIntent);
                }
            }

            @Override
            public void onBeginPlayback(UICloudMessage uiMessage) {

                // An empty conversion result is treated as a missing device, so nothing is stored
                // and the playback fragment is not opened.
                List<PlayBackMemoryChannel> saveList = PlayBackConvertUtil.convertPlayBackMemoryChannelList(uiMessage);
                if (!saveList.isEmpty()) {
                    PlayBackChannelManager.getInstance().setChannels(saveList);
                    gotoFragment(MENU_ITEM_TYPE.MENU_PLAYBACK);
                } else {
                    CustomToast.show(R.string.kDeviceNotExist, 0);
                }
            }
        });

        mViewHandler.setOnrefreshAlarmListListener(new IAlarmManagerFragmentViewHandler.OnrefreshAlarmListListener() {
            @Override
            public void refreshAlarmList() {
                // When logged in, the indicator is closed later by onMessageUpdate or
                // updateErrorMessage. Otherwise it is closed after 1000 ms through mHandler, which
                // onInitEnter must already have created.
                if (OblatixAccountBusiness.getInstance().isLoggedIn()) {
                    CloudMessageManager.getInstance().refreshFromCloud();
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewHandler.setPullLoadMoreCompleted();
                        }
                    }, 1000);
                }
            }
        });

        mViewHandler.setOnGetMoreAlarmListListener(new IAlarmManagerFragmentViewHandler.OnGetMoreAlarmListListener() {
            @Override
            public void getMoreAlarmList() {
                // More pages are only fetched while logged in to the Oblatix account; otherwise the
                // load-more indicator is closed at once.
                if (OblatixAccountBusiness.getInstance().getLoginState().equals(AccountManager.AccountState.OBLATIX_LOGIN)) {
                    // This handler checks getLoginState for the login state, while the refresh
                    // handler above uses isLoggedIn; the two conditions are kept separate.
                    CloudMessageManager.getInstance().loadNextPage();
                } else {
                    mViewHandler.setPullLoadMoreCompleted();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in initListener and uses the same listener instances, so
        // removal matches what was added.
        CloudMessageManager.getInstance().removeMessageListener(mOnMessageUpdateListener);
        CloudMessageManager.getInstance().removeUnreadListener(mOnUnreadMsgChangedListener);
    }

    @Override
    public void onInitEnter(Intent intent) {
        // The no-argument Handler binds to the calling thread's Looper, so the delayed Runnable
        // runs on the thread that entered the fragment.
        mHandler = new Handler();
        mDeleteCallback = new ITitleBarCallback() {
            @Override
            public void update() {
                // The title-bar delete button only opens the confirm dialog; the actual clearing
                // happens in the delete-all confirm listener.
                mViewHandler.showConfirmDeleteAllDialog();
            }
        };
        mTitleBarPresenterObserver.initTitle(mDeleteCallback);

        // Set on enter and cleared in onReplacedExit, so the pending flag is true only while this
        // fragment is active.
        CloudMessageManager.getInstance().setRefreshPending(true);
        initAlarmList();
    }

    @Override
    public void onReplacedExit() {
        CloudMessageManager.getInstance().setRefreshPending(false);
    }

    /**
     * Either shows the messages the manager already holds, or starts a cloud refresh whose result
     * arrives through onMessageUpdate.
     */
    private void initAlarmList() {
        synchronized (mMessageList) {
            // Only the OBLATIX_LOGOUT state takes the local path; any other login state shows the
            // refresh spinner and asks the manager to refresh from the cloud.
            if (OblatixAccountBusiness.getInstance().getLoginState().equals(AccountManager.AccountState.OBLATIX_LOGOUT)) {
                mMessageList.clear();
                mMessageList.addAll(CloudMessageManager.getInstance().getMessages());
                if (mMessageList.size() > 0) {
                    mViewHandler.setNoAlarmInfoLayoutVisibility(false);
                } else {
                    mViewHandler.setNoAlarmInfoLayoutVisibility(true);
                }
                mViewHandler.initCloudMessageList(createUICloudMessageList(mMessageList));
            } else {
                mViewHandler.setRefreshing(true);
                CloudMessageManager.getInstance().refreshFromCloud();
            }
        }
    }

}
