/*
 * Maintains the device and favorite channel lists that a channel picker shows, and keeps their
 * checkbox states and pictures in step with outside events. The constructor registers callbacks
 * with the menu observer, the picture download business, and the local device, memory channel and
 * playback channel managers. Those callbacks edit mUIDeviceInfosForList and mUIFavouriteInfo, then
 * notify registered OnChannelPresenterListeners or memory-channel listeners. initListData rebuilds
 * mUIDeviceInfos and the favorite group on two background threads, and updateDeviceRightChannel
 * and updateFavoriteRightChannel then publish copies to listeners. initListDataSingleChannel
 * builds a separate pair of single-channel lists synchronously, and cloud online changes are
 * applied through a Handler.
 */
package com.elvoro.iVMSHD.contents.channel;

import com.elvoro.view.contents.devices.DeviceConverter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.BaseControl;
import com.elvoro.iVMSHD.contents.channel.util.ConvertToUIInfoUtil;
import com.elvoro.iVMSHD.menu.IMenuPresenterObserver;
import com.elvoro.iVMSHD.menu.MenuViewPresenterObserver;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.api.PictureDownloader;
import com.elvoro.module.business.capture.PictureDownloadBusiness;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.entity.DeviceProfile;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.MemoryChannel;
import com.elvoro.module.entity.PlayBackMemoryChannel;
import com.elvoro.module.entity.channel.ChannelParams;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.RemoteChannel;
import com.elvoro.module.manager.api.ChannelEventSource;
import com.elvoro.module.manager.api.MemoryChannelListener;
import com.elvoro.module.channel.ChannelChangeListener;
import com.elvoro.module.bookmark.BookmarkChannelSource;
import com.elvoro.module.channel.MemoryChannelManager;
import com.elvoro.module.channel.PlayBackChannelManager;
import com.elvoro.module.favorite.FavoriteManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Presenters that are a LiveViewChannelPresenter get live-view behaviour from the instanceof
 * checks in the init methods, which decide whether channel type 3 and type 2 favorites are kept.
 */
public class BaseChannelPresenter extends BaseControl {
  /**
   * Set through setDefaultDataListener and read only by initChannelListDefaultData, which skips
   * publishing while it is null.
   */
  protected OnChannelPresenterListener mOnDefaultChannelListener;
  private static String TAG = "BaseChannelPresenter";
  /**
   * Working device list that the loader threads fill and onUpdateDevice edits. It is also the lock
   * that orders the two loader threads, the default-data build and updateDeviceRightChannel.
   */
  protected ArrayList<UIDeviceInfo> mUIDeviceInfos = new ArrayList<UIDeviceInfo>();

  /**
   * List handed to listeners. updateDeviceRightChannel and initChannelListDefaultData refill it
   * from mUIDeviceInfos with addAll, which copies element references, so both lists share the same
   * UIDeviceInfo objects. Checkbox, picture and cloud-device edits are made on this list.
   */
  protected ArrayList<UIDeviceInfo> mUIDeviceInfosForList = new ArrayList<UIDeviceInfo>();




  /**
   * Cleared and rebuilt by each initListDataSingleChannel call, then passed directly to listeners
   * without a copy.
   */
  protected ArrayList<UIDeviceInfo> mUIDeviceInfosSingleChannel = new ArrayList<UIDeviceInfo>();


  /**
   * The one favorites group for the multi-selection list. Its monitor guards its channel list and
   * checkbox state across the loader thread and the change callbacks.
   */
  protected UIFavouriteInfo mUIFavouriteInfo = new UIFavouriteInfo(Z.app().getResources()
      .getString(R.string.kMyFavorite));
  /**
   * Holds just mUIFavouriteInfo; updateFavoriteRightChannel refills it so listeners receive a list
   * rather than the single group.
   */
  protected ArrayList<UIFavouriteInfo> mUIFavouriteInfosForList = new ArrayList<UIFavouriteInfo>();



  /**
   * Cleared by initListDataSingleChannel and refilled with the one mUIFavouriteInfoSingleChannel
   * group.
   */
  protected ArrayList<UIFavouriteInfo> mUIFavouriteInfosSingleChannel =
      new ArrayList<UIFavouriteInfo>();
  /**
   * Reused across rebuilds: each initListDataSingleChannel replaces its channel list and collapses
   * it instead of creating a new group.
   */
  protected UIFavouriteInfo mUIFavouriteInfoSingleChannel = new UIFavouriteInfo(Z.app().getResources()
      .getString(R.string.kMyFavorite));



  /**
   * Registration and removal lock this list. Duplicates are kept, so a listener registered twice
   * is called twice per notification.
   */
  protected ArrayList<OnChannelPresenterListener> mOnChannelPresenterListeners =
      new ArrayList<OnChannelPresenterListener>();

  /**
   * Dispatch iterates while holding this lock. An onChanged that adds or removes listeners on the
   * same thread changes the list mid-loop, and the loop may then throw
   * ConcurrentModificationException.
   */
  private final List<OnChannelPresenterListener.OnMemoryChannelChangedListener> mOnMemoryChannelChangedListenerList =
      Collections.synchronizedList(new ArrayList<OnChannelPresenterListener.OnMemoryChannelChangedListener>());

  /**
   * Recomputed from the runtime class at the start of each init method. The cloud handler path
   * reads it later, so that path uses the mode set by the last init call.
   */
  private boolean isLiveViewPresenter = false;//是实时界面对应的

  /**
   * initListener runs from this constructor, so an override in a subclass runs before that
   * subclass's own field initializers.
   */
  public BaseChannelPresenter() {
    initListener();
  }

  /**
   * ************初始化- BEGIN************
   */

  @Override
  protected void initData() {
  }

  @Override
  protected void setListener() {
  }

  protected void initListener() {
    // Runs on whatever thread reports the change; posting to mMsgHandler moves the list edit onto
    // the handler's thread.
    mOnCouldOnlineListener = new IMenuPresenterObserver.OnCouldOnlineListener() {
      @Override
      public void onCouldOnlineChanged(boolean online) {

        // While the list is hidden the change is dropped. A later initListData still reflects the
        // login state, because addOblatixDeviceToChannleList checks it.
        if (mIsChannelListShow) {
          if (online) {
            mMsgHandler.sendEmptyMessage(NOTIFY_UI_ADD_OBLATIX);
          } else {
            mMsgHandler.sendEmptyMessage(NOTIFY_UI_DELETE_OBLATIX);
          }
        }


      }
    };
    MenuViewPresenterObserver.getInstance().addOnCouldOnlineChangedListener(mOnCouldOnlineListener);
    // The listener object is not kept in a field. Each callback refreshes the channel's name and
    // picture in the device list and its picture in the favorites, then asks every listener to
    // redraw; the success flag is not read.
    PictureDownloadBusiness.getInstance().addListener(new PictureDownloader.PictureDownloadListener() {
      @Override
      public void onPictureDownload(LocalChannel localChannel, boolean success){
        Z.log().i(TAG, "channel picture download success" + localChannel.getPicturePath());
        updateUIDeviceInfos(localChannel);
        updateFavoriteChannels(localChannel);
        for (OnChannelPresenterListener listener:mOnChannelPresenterListeners){
          listener.updateChannelList();
        }
      }
    });



    // Added and deleted devices are ignored here; they appear or vanish only when a list is
    // rebuilt.
    mOnDeviceChangeListener = new ChannelEventSource.DeviceListener() {

      @Override
      public void onDeviceAdded(LocalDevice device) {
      }

      @Override
      public void onDeviceDelete(long deviceId) {
      }

      @Override
      public void onUpdateDevice(LocalDevice device) {
        // Matches on device id in mUIDeviceInfos while holding its lock. Listeners are told to
        // redraw even when no entry matched, and they are called with the lock still held.
        if (device != null) {
          synchronized (mUIDeviceInfos) {
            for (UIDeviceInfo deviceInfo : mUIDeviceInfos) {
              if (deviceInfo.getDeviceID() == device.getId()) {
                ConvertToUIInfoUtil.updateUIDeviceInfo(device, deviceInfo);
                Z.log().i("stop");
              }
            }
            for (OnChannelPresenterListener listener : mOnChannelPresenterListeners) {
              listener.updateChannelList();
            }
          }
        }
      }
    };
    LocalDeviceManager.getInstance().addDeviceListener(mOnDeviceChangeListener);
    // Add ticks the channel, delete clears it, and cleanSelectedList clears every checkbox; each
    // then notifies the memory-channel listeners.
    mOnMemoryChannelListener = new MemoryChannelListener() {
      @Override
      public void addMemoryChannel(MemoryChannel memoryChannel) {
        updateUIDeviceListFromMemoryChannel(true, memoryChannel);
        updateUIFavoriteListFromMemoryChannel(true, memoryChannel);
        disPatchMemoryChannelChangedListener();
      }

      @Override
      public void cleanSelectedList() {
        cleanSelectedChannel();
        disPatchMemoryChannelChangedListener();
      }

      @Override
      public void deleteMemoryChannel(MemoryChannel memoryChannel) {
        updateUIDeviceListFromMemoryChannel(false, memoryChannel);
        updateUIFavoriteListFromMemoryChannel(false, memoryChannel);
        disPatchMemoryChannelChangedListener();
      }
    };
    MemoryChannelManager.getInstance().addListener(mOnMemoryChannelListener);
    mOnAlreadyOpenChannelChangedListener = new ChannelChangeListener() {


      // memoryChannel is declared as PlayBackMemoryChannel, so Java picks the
      // PlayBackMemoryChannel overloads of the two update methods at compile time.
      @Override
      public void onChanged(boolean removed, PlayBackMemoryChannel memoryChannel) {

        // A channel added to the selection ticks its checkbox and a removed one clears it.
        updateUIDeviceListFromMemoryChannel(!removed, memoryChannel);
        updateUIFavoriteListFromMemoryChannel(!removed, memoryChannel);

        disPatchMemoryChannelChangedListener();
      }
    };

    PlayBackChannelManager.getInstance().addListener(mOnAlreadyOpenChannelChangedListener);
  }

  protected ChannelChangeListener mOnAlreadyOpenChannelChangedListener;
  protected ChannelEventSource.DeviceListener mOnDeviceChangeListener;
  private MemoryChannelListener mOnMemoryChannelListener;
  protected AccountManager.AccountStatusListener mLoginStatuslistener;


  private IMenuPresenterObserver.OnCouldOnlineListener mOnCouldOnlineListener;

  /**
   * ************初始化- END************
   */


  public void downloadChannelPictures(UIDeviceInfo deviceInfo) {
    // A null device or a cloud device ends early. Only enabled channels of a known local device
    // are requested, and results arrive later through onPictureDownload.
    if (deviceInfo == null) {
      return;
    }
    if (deviceInfo.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD) {
      return;
    }
    // An id with no LocalDevice, or a device with no enabled channels, requests nothing.
    LocalDevice localDevice = LocalDeviceManager.getInstance().getDeviceById(deviceInfo.getDeviceID());
    if (localDevice != null) {
      ArrayList<LocalChannel> localChannels = localDevice.getEnabledChannels();
      if (localChannels != null && localChannels.size() > 0) {
        PictureDownloadBusiness.getInstance().downloadPictures(localChannels, true);
      }
    }


  }

  /**
   * Gathers local favorite channels into one download request. Entries whose device or channel can
   * no longer be found are skipped, and an empty result requests nothing.
   */
  public void downloadChannelPicturesFromFavorite(UIFavouriteInfo uiFavouriteInfo) {
    if (uiFavouriteInfo == null || uiFavouriteInfo.getChannelList().size() == 0) {
      return;
    }
    List<UIChannelInfo> uiChannelInfos = uiFavouriteInfo.getChannelList();
    ArrayList<LocalChannel> localChannelArrayList = new ArrayList<>();
    for (UIChannelInfo uiChannelInfo : uiChannelInfos) {


      // 0 is the value convertDeviceLocalTypeToUIType maps to DEVICE_LOCAL, so cloud favorites are
      // left out.
      if (uiChannelInfo.getDeviceType() == 0) {
        LocalDevice localDevice = LocalDeviceManager.getInstance().getDeviceById(uiChannelInfo.getDeviceID());
        if (localDevice == null) {
          continue;
        }
        LocalChannel localChannel = localDevice.findChannel(uiChannelInfo.getChannelType(), uiChannelInfo.getChannelNo());
        if (localChannel != null) {
          localChannelArrayList.add(localChannel);
        }

      }
    }
    if (localChannelArrayList != null && localChannelArrayList.size() > 0) {
      PictureDownloadBusiness.getInstance().downloadPictures(localChannelArrayList, false);
    }

  }

  /**
   * Unlike initListData, this build runs on the calling thread and notifies listeners itself,
   * handing them the lists directly. Local devices are converted first, so the appended cloud
   * devices follow them in the list.
   */
  public void initListDataSingleChannel() {
    mUIDeviceInfosSingleChannel.clear();
    mUIFavouriteInfosSingleChannel.clear();
    // The live view subclass keeps channel type 3 favorites; other presenters drop them.
    if (this instanceof LiveViewChannelPresenter) {
      isLiveViewPresenter = true;
    } else {
      isLiveViewPresenter = false;
    }
    ConvertToUIInfoUtil.createUIDeviceListSingleChannel(LocalDeviceManager.getInstance().getDevices(), mUIDeviceInfosSingleChannel, isLiveViewPresenter);
    createUIFavorteInfosSingleChannle(isLiveViewPresenter);
    addOblatixDeviceToChannleListSingleChannel();
    for (OnChannelPresenterListener listener : mOnChannelPresenterListeners) {
      listener.initLiveViewChannelList(mUIFavouriteInfosSingleChannel,mUIDeviceInfosSingleChannel);
    }
  }

  /**
   * ************逻辑处理- BEGIN************
   */
  public void initListData() {
    if (this instanceof LiveViewChannelPresenter) {
      isLiveViewPresenter = true;
    } else {
      isLiveViewPresenter = false;
    }
    // Both threads lock mUIDeviceInfos, so they run one at a time in no fixed order. Nothing is
    // published here. The publish methods wait for a load that holds the lock, but a publish call
    // made before a thread takes its lock sends the old data.
    new Thread(new Runnable() {
      @Override
      public void run() {
        synchronized (mUIDeviceInfos) {
          Z.log().i(TAG, "channelLoad 开始数据加载");
          // mExpandUIDeviceInfo is read when the thread runs, not when initListData is called.
          ConvertToUIInfoUtil.createUIDeviceList(LocalDeviceManager.getInstance().getDevices(), mUIDeviceInfos, isLiveViewPresenter,mExpandUIDeviceInfo);
          addOblatixDeviceToChannleList();
          Z.log().i(TAG, "channelLoad 数据加载完毕");

        }
      }
    }).start();

    new Thread(new Runnable() {
      @Override
      public void run() {
        // This thread takes mUIDeviceInfos before mUIFavouriteInfo; other code that takes both
        // locks should keep that order.
        synchronized (mUIDeviceInfos) {
          createUIFavorteInfos(isLiveViewPresenter);
        }
      }
    }).start();


  }

  /**
   * Synchronous rebuild with no expanded device and no cloud devices. The copy and callback happen
   * only when a default listener is set; otherwise mUIDeviceInfosForList keeps its old contents.
   */
  public void initChannelListDefaultData() {
    if (this instanceof LiveViewChannelPresenter) {
      isLiveViewPresenter = true;
    } else {
      isLiveViewPresenter = false;
    }
    synchronized (mUIDeviceInfos) {
    synchronized (mUIDeviceInfosForList) {
      mUIDeviceInfos.clear();
      ConvertToUIInfoUtil.createUIDeviceList(LocalDeviceManager.getInstance().getDevices(), mUIDeviceInfos, isLiveViewPresenter,null);
      if (mOnDefaultChannelListener != null) {
        mUIDeviceInfosForList.clear();
        mUIDeviceInfosForList.addAll(mUIDeviceInfos);
        mOnDefaultChannelListener.initChannelList(mUIDeviceInfosForList);
      }
    }
    }
  }


  /**
   * Copies the bookmark fields one to one and returns null for null input. Unlike
   * favoriteChannel2UIChannel, it takes no live-view flag.
   */
  protected UIChannelInfo favoriteChannel2UIChannelSingleChannel(ChannelParams channelParams) {
    if (channelParams == null) {
      return null;
    }
    UIChannelInfo channelInfo = new UIChannelInfo(channelParams.getDeviceName(), channelParams
        .getDeviceType(), channelParams.getDeviceSerial(), channelParams.getDeviceId(), channelParams
        .getChannelType(), channelParams.getChannelNo(), channelParams.getChannelName(), channelParams
        .isEnabled());
    return channelInfo;
  }

  /**
   * Delegates to DeviceConverter; subclasses can override it.
   */
  protected UIDeviceInfo createShowDeviceData4500(DeviceProfile deviceProfile) {
    return DeviceConverter.createShowDeviceDataFromOBLATIX(deviceProfile);
  }


  /**
   * Clears the favorites group and every device in mUIDeviceInfosForList; the single-channel lists
   * are not touched.
   */
  private void cleanSelectedChannel() {
    synchronized (mUIFavouriteInfo) {
      List<UIChannelInfo> channels = mUIFavouriteInfo.getChannelList();
      for (UIChannelInfo channel : channels) {
        channel.setIsSelected(CHECK_BOX_TYPE.NO);
      }
      mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.NO);
    }
    synchronized (mUIDeviceInfosForList){
      for(UIDeviceInfo deviceInfo:mUIDeviceInfosForList){
        List<UIChannelInfo> channels = deviceInfo.getChannelList();
        for (UIChannelInfo channel : channels) {
          channel.setIsSelected(CHECK_BOX_TYPE.NO);
        }
        deviceInfo.setIsSelected(CHECK_BOX_TYPE.NO);

      }
    }


  }

  /**
   * A null listener is ignored.
   */
  public void registOnChannelPresenterListener(OnChannelPresenterListener listener) {
    synchronized (mOnChannelPresenterListeners) {
      if (listener != null) {
        mOnChannelPresenterListeners.add(listener);
      }
    }
  }

  /**
   * remove(Object) drops only the first occurrence of a listener that was registered more than
   * once.
   */
  public void UnregisterOnChannelPresenterListener(OnChannelPresenterListener listener) {
    synchronized (mOnChannelPresenterListeners) {
      if (mOnChannelPresenterListeners != null) {
        mOnChannelPresenterListeners.remove(listener);
      }

    }
  }



  /**
   * b is the live-view flag. The login state selects which favorite items the bookmark source
   * returns, and the group's three-state checkbox comes from how many converted channels report
   * selected.
   */
  private void createUIFavorteInfos(boolean b) {
    synchronized (mUIFavouriteInfo) {
      int selectedCount = 0;
      boolean isLogined = OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN;
      ArrayList<ChannelParams> channelParamses = BookmarkChannelSource.getInstance().listFavoriteItems(isLogined);
      ArrayList<UIChannelInfo> uiChannelInfos = new ArrayList<UIChannelInfo>();
      for (ChannelParams channelParams : channelParamses) {
        if (!b) {
          // Outside the live view, channel type 3 favorites are dropped before they are converted
          // or counted.
          if (channelParams.getChannelType() == 3) {
            continue;
          }
        }
        UIChannelInfo channelInfo = ConvertToUIInfoUtil.favoriteChannel2UIChannel(channelParams, b);
        if (channelInfo.isSelected()) {
          selectedCount++;
        }
        // This continue comes after the selection count, so a channel type 2 entry in non-live mode
        // still adds to selectedCount but is left out of the list. The count can then reach or
        // pass the list size, and ALL is chosen only when the two are equal.
        if (!b && channelParams.getChannelType() == 2) {
          continue;
        }
        uiChannelInfos.add(channelInfo);

      }
      // Example: four listed channels with two selected give SOME, none selected gives NO, and all
      // four selected gives ALL.
      if (selectedCount == 0) {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.NO);
      } else if (selectedCount == uiChannelInfos.size()) {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
      } else {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
      }
      // The list is replaced as a whole, so earlier UIChannelInfo objects drop out of the group.
      mUIFavouriteInfo.setChannelList(uiChannelInfos);


    }
  }

  /**
   * Same filtering as createUIFavorteInfos, except that type 2 channels are kept and no checkbox
   * state is computed. The append relies on initListDataSingleChannel having cleared the list
   * first; otherwise the group would appear twice.
   */
  private void createUIFavorteInfosSingleChannle(boolean b) {
    boolean isLogined = OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN;
    ArrayList<ChannelParams> channelParamses = BookmarkChannelSource.getInstance().listFavoriteItems(isLogined);
    ArrayList<UIChannelInfo> uiChannelInfos = new ArrayList<UIChannelInfo>();
    for (ChannelParams channelParams : channelParamses) {
      if (!b) {
        if (channelParams.getChannelType() == 3) {
          continue;
        }
      }
      UIChannelInfo channelInfo = favoriteChannel2UIChannelSingleChannel(channelParams);
      uiChannelInfos.add(channelInfo);

    }
    mUIFavouriteInfoSingleChannel.setChannelList(uiChannelInfos);

    mUIFavouriteInfoSingleChannel.setIsExpand(false);
    mUIFavouriteInfosSingleChannel.add(mUIFavouriteInfoSingleChannel);
  }


  /**
   * ************逻辑处理- END************
   */

  public void updateDeviceRightChannel() {
    // Each listener gets the same mUIDeviceInfosForList object, refilled just before its call, so
    // any change one listener makes to the list is undone before the next listener sees it. The
    // lock is held while the listeners run.
    synchronized (mUIDeviceInfos) {
      Z.log().i(TAG, "channelLoad 开始更新界面 ");
      for (OnChannelPresenterListener listener : mOnChannelPresenterListeners) {
        mUIDeviceInfosForList.clear();
        mUIDeviceInfosForList.addAll(mUIDeviceInfos);
        listener.initChannelList(mUIDeviceInfosForList);
      }

      Z.log().i(TAG, "channelLoad 界面更新完毕 ");
    }

  }

  /**
   * Wraps the single favorites group in a one-element list, which is reset before each listener is
   * called.
   */
  public void updateFavoriteRightChannel() {
    synchronized (mUIFavouriteInfo) {
      for (OnChannelPresenterListener listener : mOnChannelPresenterListeners) {
        mUIFavouriteInfosForList.clear();
        mUIFavouriteInfosForList.add(mUIFavouriteInfo);
        listener.initLiveViewFavoriteList(mUIFavouriteInfosForList);
      }

    }
  }


  /**
   * Message codes for mMsgHandler; the two values only need to differ.
   */
  private static final int NOTIFY_UI_DELETE_OBLATIX = 1;

  private static final int NOTIFY_UI_ADD_OBLATIX = 0;
  /**
   * Set by setIsChannelShow; while false, cloud online changes are ignored.
   */
  private boolean mIsChannelListShow = false;
  /**
   * Passed to the converters as the expanded device during initListData and addOblatixDeviceList;
   * null means none.
   */
  private UIDeviceInfo mExpandUIDeviceInfo = null;

  /**
   * The no-argument Handler constructor binds to the Looper of the thread that builds the
   * presenter, so construction must happen on a thread with a Looper, or it throws.
   */
  private Handler mMsgHandler = new MyHandler();

  public void SetUIdeviceExpanded(UIDeviceInfo deviceInfo){
    if(deviceInfo == null){
      mExpandUIDeviceInfo = null;
    }else{
      mExpandUIDeviceInfo = deviceInfo;
    }

  }

  public void setIsChannelShow(boolean b) {
    mIsChannelListShow = b;
  }

  /**
   * 云账户在线状态变化时更新界面
   */
  public class MyHandler extends Handler {
    /**
     * Both cases edit only mUIDeviceInfosForList. The next updateDeviceRightChannel copies
     * mUIDeviceInfos over it, so these additions and removals last only until then.
     */
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case NOTIFY_UI_ADD_OBLATIX:
          addOblatixDeviceList();
          for (OnChannelPresenterListener listener : mOnChannelPresenterListeners) {
            listener.updateChannelList();
          }
          break;
        case NOTIFY_UI_DELETE_OBLATIX:
          deleteOblatixDevices();
          for (OnChannelPresenterListener listener : mOnChannelPresenterListeners) {
            listener.updateChannelList();
          }

          break;
      }
    }
  }


  /**
   * Runs inside the loader thread's lock on mUIDeviceInfos and appends cloud devices after the
   * local ones. Nothing is added when not logged in, and devices with zero channels are skipped.
   */
  private void addOblatixDeviceToChannleList() {
    boolean isLogined = OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN;
    if (isLogined) {
      ArrayList<DeviceProfile> loveDevices = FavoriteManager.getInstance().getGames();
      for (DeviceProfile deviceProfile : loveDevices) {
        if (deviceProfile.getChannelCount() > 0) {
        UIDeviceInfo uiDeviceInfo = ConvertToUIInfoUtil.createShowDeviceData4500(deviceProfile, isLiveViewPresenter,mExpandUIDeviceInfo);
        mUIDeviceInfos.add(uiDeviceInfo);
      }}
    }
  }

  /**
   * Locks mUIDeviceInfosSingleChannel and uses the single-channel converter, which takes neither
   * the live-view flag nor the expanded device.
   */
  private void addOblatixDeviceToChannleListSingleChannel() {
    synchronized (mUIDeviceInfosSingleChannel){
    boolean isLogined = OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGIN;
    if (isLogined) {
      ArrayList<DeviceProfile> loveDevices = FavoriteManager.getInstance().getGames();
      for (DeviceProfile deviceProfile : loveDevices) {
        if(deviceProfile.getChannelCount() >0) {
          UIDeviceInfo uiDeviceInfo = ConvertToUIInfoUtil.createShowDeviceData4500SingleChannel(deviceProfile);
          mUIDeviceInfosSingleChannel.add(uiDeviceInfo);
        }
      }
    }

    }
  }

  /**
   * No login check here; it runs from the online message. Devices with zero channels are skipped.
   */
  private void addOblatixDeviceList() {
    synchronized (mUIDeviceInfosForList) {
      ArrayList<DeviceProfile> loveDevices = FavoriteManager.getInstance().getGames();
      for (DeviceProfile deviceProfile : loveDevices) {
        if(deviceProfile.getChannelCount() > 0){
        UIDeviceInfo uiDeviceInfo = ConvertToUIInfoUtil.createShowDeviceData4500(deviceProfile, isLiveViewPresenter,mExpandUIDeviceInfo);
        mUIDeviceInfosForList.add(uiDeviceInfo);
      }}
    }
  }

  /**
   * Iterator.remove lets entries be dropped during the walk. Both cloud types are removed and
   * local entries stay.
   */
  private void deleteOblatixDevices() {
    synchronized (mUIDeviceInfosForList) {
      Iterator<UIDeviceInfo> it = mUIDeviceInfosForList.iterator();
      while (it.hasNext()) {
        UIDeviceInfo info = it.next();
        if (info.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD ||info.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD_SINGLE_CHANNEL) {
          it.remove();
        }
      }
    }
  }

  /**
   * Null is ignored, so this method cannot clear an existing default listener.
   */
  public void setDefaultDataListener(OnChannelPresenterListener listener) {
    if (listener != null) {
      mOnDefaultChannelListener = listener;
    }
  }

  /**
   * Any value other than 0 or 1 falls through to the DEVICE_LOCAL default; for example, 5 gives
   * DEVICE_LOCAL.
   */
  private DEVICE_TYPE convertDeviceLocalTypeToUIType(int localType) {
    DEVICE_TYPE deviceType = DEVICE_TYPE.DEVICE_LOCAL;
    switch (localType) {
      case 0:
        deviceType = DEVICE_TYPE.DEVICE_LOCAL;
        break;
      case 1:
        deviceType = DEVICE_TYPE.DEVICE_CLOUD;
        break;
    }
    return deviceType;
  }

  /**
   * Null and duplicate listeners are ignored.
   */
  public void addMemoryChannelChangedListener(OnChannelPresenterListener.OnMemoryChannelChangedListener listener) {
    synchronized (mOnMemoryChannelChangedListenerList) {
      if (listener != null) {
        if (!mOnMemoryChannelChangedListenerList.contains(listener)) {
          mOnMemoryChannelChangedListenerList.add(listener);
        }
      }
    }
  }

  public void removeMemoryChannelChangedListener(OnChannelPresenterListener.OnMemoryChannelChangedListener listener) {
    synchronized (mOnMemoryChannelChangedListenerList) {
      if (listener != null) {
        mOnMemoryChannelChangedListenerList.remove(listener);
      }
    }
  }

  /**
   * Called from each memory and playback channel callback. Listeners run with the list's lock
   * held.
   */
  protected void disPatchMemoryChannelChangedListener() {
    synchronized (mOnMemoryChannelChangedListenerList) {
      for (OnChannelPresenterListener.OnMemoryChannelChangedListener listener : mOnMemoryChannelChangedListenerList) {
        listener.onChanged();
      }
    }
  }

  /**
   * 在增删缓存数据后，需要查看列表数据源中之前是否有存在该段数据，然后更新其checkBox的状态。
   */
  private void updateUIDeviceListFromMemoryChannel(boolean isAdd, MemoryChannel memoryChannel) {
    // Null input leaves every checkbox unchanged.
    if (memoryChannel == null) {
      return;
    }
    // Only mUIDeviceInfosForList is searched, so a channel missing from it changes nothing, and
    // every device entry with the matching id is updated.
    synchronized (mUIDeviceInfosForList) {
      for (UIDeviceInfo deviceInfo : mUIDeviceInfosForList) {
        // The device is matched on getDeviceId(), and below the channel on getChannelType() and
        // getChannelNo(); these are the MemoryChannel fields this list keys on, so they must be
        // kept in step with whatever fills those fields.
        if (deviceInfo.getDeviceID() == memoryChannel.getDeviceId()) {
          // The count covers every channel of the device after the update, not just the matched
          // one, and only ALL counts as selected.
          int selectedCount = 0;
          for (UIChannelInfo uiChannelInfo : deviceInfo.getChannelList()) {
            if (uiChannelInfo.getChannelType() == memoryChannel.getChannelType() && uiChannelInfo
                .getChannelNo() == memoryChannel.getChannelNo()) {
              if (isAdd) {
                uiChannelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
              } else {
                uiChannelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
              }

            }
            if (uiChannelInfo.getIsSelected() == CHECK_BOX_TYPE.ALL) {
              selectedCount++;
            }
          }
          // Example: a device with three channels, one already ticked, gains a second tick, so the
          // count is 2 of 3 and gives SOME; a third tick gives ALL. A device with no channels ends
          // at NO because the zero test comes first.
          if (selectedCount == 0) {
            deviceInfo.setIsSelected(CHECK_BOX_TYPE.NO);
          } else if (selectedCount == deviceInfo.getChannelList().size()) {
            deviceInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
          } else {
            deviceInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
          }
        }
      }
    }

  }

  /**
   * Same walk as the MemoryChannel overload, for channels reported by the playback channel
   * manager.
   */
  private void updateUIDeviceListFromMemoryChannel(boolean isAdd, PlayBackMemoryChannel
      memoryChannel) {
    if (memoryChannel == null) {
      return;
    }
    synchronized (mUIDeviceInfosForList) {
      for (UIDeviceInfo deviceInfo : mUIDeviceInfosForList) {
        if (deviceInfo.getDeviceID() == memoryChannel.getDeviceId()) {
          int selectedCount = 0;
          for (UIChannelInfo uiChannelInfo : deviceInfo.getChannelList()) {
            if (uiChannelInfo.getChannelType() == memoryChannel.getChannelType() && uiChannelInfo
                .getChannelNo() == memoryChannel.getChannelNo()) {
              if (isAdd) {
                uiChannelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
              } else {
                uiChannelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
              }

            }
            if (uiChannelInfo.getIsSelected() == CHECK_BOX_TYPE.ALL) {
              selectedCount++;
            }
          }
          if (selectedCount == 0) {
            deviceInfo.setIsSelected(CHECK_BOX_TYPE.NO);
          } else if (selectedCount == deviceInfo.getChannelList().size()) {
            deviceInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
          } else {
            deviceInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
          }
        }
      }
    }

  }


  /**
   * 在增删缓存数据后，需要查看列表数据源中之前是否有存在该段数据，然后更新其checkBox的状态。
   */
  private void updateUIFavoriteListFromMemoryChannel(boolean isAdd, MemoryChannel memoryChannel) {
    if (memoryChannel == null) {
      return;
    }
    synchronized (mUIFavouriteInfo) {
      int selectedCount = 0;
      for (UIChannelInfo channelInfo : mUIFavouriteInfo.getChannelList()) {
        // Unlike the device version, the match also needs the device id, because the favorites
        // group mixes channels from several devices.
        if (channelInfo.getChannelType() == memoryChannel.getChannelType() && channelInfo
            .getChannelNo() == memoryChannel.getChannelNo() && memoryChannel.getDeviceId()
            == channelInfo.getDeviceID()) {
          if (isAdd) {
            channelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
          } else {
            channelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
          }

        }
        if (channelInfo.getIsSelected() == CHECK_BOX_TYPE.ALL) {
          selectedCount++;
        }
      }
      // Example: five favorites with one ticked give SOME, and removing that tick gives NO. An
      // empty group also gives NO.
      if (selectedCount == 0) {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.NO);
      } else if (selectedCount == mUIFavouriteInfo.getChannelList().size()) {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
      } else {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
      }
    }

  }

  /**
   * Same logic as the MemoryChannel overload, reached from the playback manager callback.
   */
  private void updateUIFavoriteListFromMemoryChannel(boolean isAdd, PlayBackMemoryChannel
      memoryChannel) {
    if (memoryChannel == null) {
      return;
    }
    synchronized (mUIFavouriteInfo) {
      int selectedCount = 0;
      for (UIChannelInfo channelInfo : mUIFavouriteInfo.getChannelList()) {
        if (channelInfo.getChannelType() == memoryChannel.getChannelType() && channelInfo
            .getChannelNo() == memoryChannel.getChannelNo() && memoryChannel.getDeviceId()
            == channelInfo.getDeviceID()) {
          if (isAdd) {
            channelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
          } else {
            channelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
          }

        }
        if (channelInfo.getIsSelected() == CHECK_BOX_TYPE.ALL) {
          selectedCount++;
        }
      }
      if (selectedCount == 0) {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.NO);
      } else if (selectedCount == mUIFavouriteInfo.getChannelList().size()) {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
      } else {
        mUIFavouriteInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
      }
    }

  }

  /**
   * Only local entries are touched, channel type 2 is skipped, and the channel number is compared
   * with localChannel.getIndex().
   */
  private void updateUIDeviceInfos(LocalChannel localChannel) {
    synchronized (mUIDeviceInfosForList) {
      for (UIDeviceInfo uiDeviceInfo : mUIDeviceInfosForList) {
        if (uiDeviceInfo.getDeviceID() == localChannel.getDeviceId() && (uiDeviceInfo
            .getDeviceType() == DEVICE_TYPE.DEVICE_LOCAL || uiDeviceInfo
            .getDeviceType() == DEVICE_TYPE.DEVICE_LOCAL_SINGLE_CHANNEL)) {
          for (UIChannelInfo uiChannelInfo : uiDeviceInfo.getChannelList()) {
            boolean needUpdate = localChannel.getChannelType() != 2
                && (uiChannelInfo.getChannelType() == localChannel
                .getChannelType() && uiChannelInfo.getChannelNo() == localChannel.getIndex());
            if (needUpdate) {
              uiChannelInfo.setChannelName(localChannel.getName());
              uiChannelInfo.setChannelPictureUri(Uri.parse("file://" + localChannel
                  .getPicturePath()));
            }
          }
        }
      }
    }
  }

  /**
   * Updates only the picture, not the name. It matches on device id, device type 0, channel type
   * and index, and skips type 2 channels.
   */
  private void updateFavoriteChannels(LocalChannel localChannel) {
    synchronized (mUIFavouriteInfo) {
      for (UIChannelInfo uiChannelInfo : mUIFavouriteInfo.getChannelList()) {
        boolean needUpdate = localChannel.getChannelType() != 2
            && (uiChannelInfo.getChannelNo() == localChannel.getIndex()
            && uiChannelInfo.getDeviceID() == localChannel.getDeviceId()
            && uiChannelInfo.getChannelType() == localChannel.getChannelType()
            && uiChannelInfo.getDeviceType() == 0);
        if (needUpdate) {
          uiChannelInfo.setChannelPictureUri(Uri.parse("file://" + localChannel.getPicturePath()));
        }
      }
    }
  }


}
