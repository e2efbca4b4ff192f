/*
 * Drives a favourites management screen with three lists: favourite channels, device channels and
 * bookmark viewports. The lists are rebuilt through FavorConvertUtil from BookmarkChannelSource,
 * LocalDeviceManager and BookmarkManager, each under its own lock, and updateSubView pushes them
 * to the content view handler. A change to the cloud-online state either rebuilds everything on a
 * thread-pool AsyncTask or, when going offline, strips cloud entries from the held lists and
 * rebuilds the viewports on the calling thread. Listeners installed in initListener switch tabs,
 * toggle a channel's favourite state, rename bookmarks after validating the names, and remove a
 * bookmark.
 */
package com.elvoro.iVMSHD.contents.favor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.module.entity.channel.BaseChannel;
import com.elvoro.module.bookmark.BookmarkChannelSource;
import com.elvoro.module.bookmark.BookmarkManager;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.favor.FavorManagerFragmentViewHandler;
import com.elvoro.view.contents.favor.IFavorManagerFragmentViewHandler;
import com.elvoro.view.contents.favor.content.bookmark.IBookmarkManagerViewHandler;
import com.elvoro.view.contents.favor.content.favorite.IFavoriteManagerViewHandler;
import com.elvoro.view.contents.favor.navigation.IFavorNavigationViewHandler;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;
import com.elvoro.view.outInter.enumeration.FAVOR_TYPE;
import com.elvoro.view.string.ErrorStrManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 收藏管理界面
 * 包含收藏通道列表、设备通道列表、收藏组列表
 * </p>
 */
public class FavorManagerFragment extends BaseTitleFragment<IFavorManagerFragmentViewHandler> {
    private final static String TAG = "FavorManagerFragment";

    /**
     * Each of the three lists also serves as the lock for its own rebuilds and view pushes,
     * because UpdateDataAsyncTask rebuilds them off the main thread.
     */
    private List<UIFavouriteInfo> mUIFavoriteList = new ArrayList<>();
    private List<UIDeviceInfo> mUIDeviceList = new ArrayList<>(); // 所有设备列表 含云视通
    private List<UIViewportInfo> mUIViewportList = new ArrayList<>();

    /**
     * The tab currently shown; the navigation listener ignores clicks on this tab.
     */
    private FAVOR_TYPE mCurType = FAVOR_TYPE.FAVOR_FAVORITE;

    /**
     * Result codes returned by checkIsNameDuplicate and consumed by the rename listener's switch.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR_STRING_BLANK = 1;
    private static final int ERROR_STRING_DUPLICATE = 2;

    /**
     * doInBackground rebuilds all three lists on a worker thread, and onPostExecute, which
     * AsyncTask runs on the main thread, pushes them to the views. The task produces no result
     * value.
     */
    public class UpdateDataAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            initListData();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            updateSubView();
        }


    }


    @Override
    protected void initDefaultData() {

    }


    @Override
    protected void doExit() {
    }

    /**
     * 获取本地设备列表与收藏列表的状态
     */
    private void initListData() {
        initFavoriteListData();
        initDeviceListData();
        initViewportListData();
    }

    /**
     * The favourite items listed for the current cloud-online state become the single Favorite
     * group in mUIFavoriteList.
     */
    private void initFavoriteListData() {
        synchronized (mUIFavoriteList) {
            FavorConvertUtil.createUIFavoriteList(BookmarkChannelSource.getInstance().listFavoriteItems(getCouldOnlineState()), mUIFavoriteList);
        }
    }

    private void initDeviceListData() {
        synchronized (mUIDeviceList) {
            FavorConvertUtil.createUIDeviceList(LocalDeviceManager.getInstance().getDevices(), mUIDeviceList, getCouldOnlineState());
        }
    }

    private void initViewportListData() {
        synchronized (mUIViewportList) {
            FavorConvertUtil.createUIViewportList(BookmarkManager.getInstance().getBookmarks(), mUIViewportList, getCouldOnlineState());
        }
    }

    /**
     * Takes the locks one at a time, never two at once, while handing each list to the content
     * view handler.
     */
    private void updateSubView() {
        synchronized (mUIFavoriteList) {
            mViewHandler.getFavorContentViewHandler().updateFavoriteList(mUIFavoriteList);
        }
        synchronized (mUIDeviceList) {
            mViewHandler.getFavorContentViewHandler().updateDeviceList(mUIDeviceList);
        }
        synchronized (mUIViewportList) {
            mViewHandler.getFavorContentViewHandler().updateBookmarkList(mUIViewportList);
        }
    }


    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected IFavorManagerFragmentViewHandler newViewHandler() {
        return new FavorManagerFragmentViewHandler();
    }

    @Override
    protected void initListener() {
        // Switching tabs refreshes only the favourite tab from its data source. The device and
        // bookmark tabs show whatever lists were last built.
        mViewHandler.getFavorNavigationViewHandler().setOnNavigationItemClickListener(new IFavorNavigationViewHandler.OnNavigationItemClickListener() {
            @Override
            public void onNavigationItemClick(FAVOR_TYPE type) {
                if (type != mCurType) {
                    if (type == FAVOR_TYPE.FAVOR_FAVORITE) {
                        initFavoriteListData();
                        synchronized (mUIFavoriteList) {
                            mViewHandler.getFavorContentViewHandler().updateFavoriteList(mUIFavoriteList);
                        }
                    }

                    mCurType = type;
                    mViewHandler.getFavorContentViewHandler().showContentByType(type);
                }
            }
        });

        mViewHandler.getFavorContentViewHandler().getFavoriteManagerViewHandler().setOnGoBackClickListener(new IFavoriteManagerViewHandler.OnGoBackClickListener() {
            @Override
            public void goBack() {

                // Returning from the favourite manager rebuilds the favourite list, because clicks
                // in the device list change the favourites held by BookmarkChannelSource.
                initFavoriteListData();
                synchronized (mUIFavoriteList) {
                    mViewHandler.getFavorContentViewHandler().updateFavoriteList(mUIFavoriteList);
                }


            }
        });

        mViewHandler.getFavorContentViewHandler().getFavoriteManagerViewHandler().setOnListItemClickListener(new IFavoriteManagerViewHandler.OnListItemClickListener() {
            @Override
            public void onClick(int groupPosition, int childPosition) {
                // The clicked entry is found by group and child position in mUIDeviceList, which
                // must line up with the rows the view shows. Its isSelected() state chooses
                // between clearing and setting, so each click toggles the favourite. No list is
                // rebuilt here.
                final UIChannelInfo uiChannelInfo;
                synchronized (mUIDeviceList) {
                    uiChannelInfo = mUIDeviceList.get(groupPosition).getChannelList().get(childPosition);
                }
                final BaseChannel item = FavorConvertUtil.createFavoriteChannel(uiChannelInfo);

                if (uiChannelInfo.isSelected()) {
                    BookmarkChannelSource.getInstance().clearFavorite(item);
                } else {
                    BookmarkChannelSource.getInstance().setFavorite(item);
                }
            }
        });

        mViewHandler.getFavorContentViewHandler().getBookmarkManagerViewHandler().setOnFinishClickListener(new IBookmarkManagerViewHandler.OnFinishClickListener() {
            @Override
            public boolean onClick(List<String> nameList) {
                // Names are validated as a whole before anything is renamed. createUIViewportList
                // always yields a single BookMark viewport, so nameList lines up by index with
                // that viewport's ports.
                int ret = checkIsNameDuplicate(nameList);

                switch (ret) {
                    case SUCCESS:
                        for (int j = 0; j < mUIViewportList.size(); j++) {
                            final List<UIPortInfo> portInfoList = mUIViewportList.get(j).getPortList();
                            for (int i = 0; i < portInfoList.size(); i++) {
                                if (!Z.utils().str().isContainSpaceOnly(nameList.get(i))) {
                                    if (!portInfoList.get(i).getPortName().equals(nameList.get(i))) {
                                        // Each non-blank name that differs from its port's current
                                        // name is renamed through BookmarkManager. The first
                                        // failure shows the last error's text and returns false,
                                        // and renames already applied stay in place.
                                        if (!BookmarkManager.getInstance().renameBookmark(nameList.get(i), FavorConvertUtil.createBookmark(portInfoList.get(i)))) {
                                            CustomToast.showShort(ErrorStrManager.getErrorString(com.elvoro.module.error.LastErrorHolder.getInstance().getCode()));
                                            return false;
                                        }
                                        // The cached port name changes only after BookmarkManager
                                        // accepts the rename, keeping the view list in step with
                                        // storage.
                                        mUIViewportList.get(j).getPortList().get(i).setPortName(nameList.get(i));
                                    }
                                }
                            }
                        }
                        mViewHandler.getFavorContentViewHandler().updateBookmarkList(mUIViewportList);
                        return true;
                    case ERROR_STRING_DUPLICATE:
                        CustomToast.showShort(R.string.kErrorBookmarkNameExist);
                        break;
                    case ERROR_STRING_BLANK:
                        CustomToast.showShort(R.string.kErrorBookmarkNameNull);
                        break;
                    default:

                        break;
                }

                // Duplicate, blank and unknown result codes all end here with false; true is
                // returned only after every rename has gone through.
                return false;
            }
        });

        mViewHandler.getFavorContentViewHandler().getBookmarkManagerViewHandler().setOnConfirmBtnClickListener(new IBookmarkManagerViewHandler.OnConfirmBtnClickListener() {
            @Override
            public void onClick(int groupPosition, int childPosition) {
                // Removes the bookmark from storage first, using a ChannelGroup rebuilt from the
                // port, then removes the port at the same position from the cached list, so both
                // drop the same bookmark.
                final UIPortInfo portInfo = mUIViewportList.get(groupPosition).getPortList().get(childPosition);
                BookmarkManager.getInstance().removeBookmark(FavorConvertUtil.createBookmark(portInfo));
                mUIViewportList.get(groupPosition).getPortList().remove(childPosition);
                mViewHandler.getFavorContentViewHandler().updateBookmarkList(mUIViewportList);
            }
        });
    }

    /**
     * Returns the first problem found while scanning left to right. A name for which
     * isContainSpaceOnly is true yields ERROR_STRING_BLANK when the outer loop reaches it, unless
     * a duplicate of an earlier name was found first. Names are compared with equals, so for
     * example A, B, A gives ERROR_STRING_DUPLICATE at i = 0, j = 2.
     */
    private int checkIsNameDuplicate(List<String> nameList) {
        for (int i = 0; i < nameList.size(); i++) {
            if(Z.utils().str().isContainSpaceOnly(nameList.get(i))){
                return ERROR_STRING_BLANK;
            }
            for (int j = i + 1; j < nameList.size(); j++) {
                if (nameList.get(i).equals(nameList.get(j))) {
                    return ERROR_STRING_DUPLICATE;
                }
            }
        }

        return SUCCESS;
    }

    @Override
    public void onInitEnter(Intent intent) {
        mTitleBarPresenterObserver.initTitle(null);
        // Builds every list synchronously on the calling thread before initView pushes them, so
        // the first push already holds data.
        initListData();
        initView();
    }

    @Override
    public void onReplacedExit() {
    }

    /**
     * Resets both the navigation and the content to the favourite tab, and sets mCurType to match.
     */
    private void initView() {
        updateSubView();
        mViewHandler.getFavorNavigationViewHandler().setNavItemSelectedState(FAVOR_TYPE.FAVOR_FAVORITE);
        mViewHandler.getFavorContentViewHandler().showContentByType(FAVOR_TYPE.FAVOR_FAVORITE);
        mCurType = FAVOR_TYPE.FAVOR_FAVORITE;
    }

    @Override
    protected void onCouldOnlineStateChanged(boolean isCouldOnline) {
        // Going online needs cloud data fetched, so the rebuild runs in the background. Going
        // offline only filters what is already held, then rebuilds the viewports, whose builder
        // skips type 1 channels while offline, and refreshes the views on this thread.
        if (isCouldOnline) {
            new UpdateDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            deleteOBLATIXFavorites();
            deleteOBLATIXDevices();
            initViewportListData();
            updateSubView();
        }
    }

    /**
     * Removes device-type 1 channels from every favourite group in place, removing through the
     * iterator so the loop can delete as it goes.
     */
    private void deleteOBLATIXFavorites() {
        synchronized (mUIFavoriteList) {
            UIFavouriteInfo deviceInfo;
            for (int i = 0; i < mUIFavoriteList.size(); i++) {
                deviceInfo = mUIFavoriteList.get(i);
                Iterator<UIChannelInfo> iterable = deviceInfo.getChannelList().iterator();
                while (iterable.hasNext()) {
                    if (iterable.next().getDeviceType() == 1) {
                        iterable.remove();
                    }
                }
            }
        }
    }

    /**
     * Drops both cloud device types, DEVICE_CLOUD and DEVICE_CLOUD_SINGLE_CHANNEL, from the device
     * list; local devices remain.
     */
    private void deleteOBLATIXDevices() {
        synchronized (mUIDeviceList) {
            Iterator<UIDeviceInfo> iterator = mUIDeviceList.iterator();
            while (iterator.hasNext()) {
                UIDeviceInfo info = iterator.next();
                if (info.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD
                        || info.getDeviceType() == DEVICE_TYPE.DEVICE_CLOUD_SINGLE_CHANNEL) {
                    iterator.remove();
                }
            }
        }
    }
}
