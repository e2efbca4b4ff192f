/*
 * Switches one panel between a favorites list and a device picker, both expandable lists under a
 * shared title bar. Data arrives through updateFavoriteData and updateDeviceData, which refill the
 * lists the adapters were built on and then refresh one list. showContentByState chooses which
 * list is visible and which one is refreshed. Clicking a device channel reports the group and
 * child positions to the outer listener first, then flips that channel's selected flag and
 * redraws.
 */
package com.elvoro.view.contents.favor.content.favorite;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.favor.DeviceExpandableListAdapter;
import com.elvoro.view.contents.favor.FavoriteExpandableListAdapter;
import com.elvoro.view.contents.favor.content.title.FavorContentTitleViewHandler;
import com.elvoro.view.contents.favor.content.title.IFavorContentTitleViewHandler;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteManagerViewHandler extends BaseViewHandler<LinearLayout> implements IFavoriteManagerViewHandler {

    /**
     * Values for notifyDataChanged. Only FAVORITE is tested; any other value, DEVICE included,
     * refreshes the device list.
     */
    private static final int FAVORITE = 1;
    private static final int DEVICE = 2;

    /**
     * These lists are handed to the adapters in initDefaultData, so the update methods must refill
     * them in place.
     */
    private List<UIFavouriteInfo> mFavoriteData = new ArrayList<>();
    private List<UIDeviceInfo> mDeviceData = new ArrayList<>();


    /**
     * title
     */
    private RelativeLayout mTitleView;
    private FavorContentTitleViewHandler mTitleViewHandler;

    /**
     * favorite manager
     */
    private ExpandableListView mLvFavorite;
    private FavoriteExpandableListAdapter mFavoriteListAdapter;

    /**
     * device manager
     */
    private ExpandableListView mLvDevice;
    private DeviceExpandableListAdapter mDeviceListAdapter;

    private OnGoBackClickListener mOnGoBackClickListener;
    private OnListItemClickListener mOnListItemClickListener;

    public FavoriteManagerViewHandler(@NonNull LinearLayout viewLayout) {
        super(viewLayout);
    }

    @Override
    protected void initDefaultData() {
        mTitleViewHandler.setTitleLeftBtnShowOrHide(false);
        mTitleViewHandler.setTitleCenterText(R.string.kMyFavorite);
        mTitleViewHandler.showRightIconEdit();

        mFavoriteListAdapter = new FavoriteExpandableListAdapter(mContext, mFavoriteData);
        mDeviceListAdapter = new DeviceExpandableListAdapter(mContext, mDeviceData);
        mLvFavorite.setAdapter(mFavoriteListAdapter);
        mLvDevice.setAdapter(mDeviceListAdapter);
    }

    @Override
    protected void initListeners() {
        // The right button always enters device mode. This differs from the bookmark handler,
        // where the same button also finishes editing.
        mTitleViewHandler.setOnTitleRightBtnClickListener(new IFavorContentTitleViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick() {
                showContentByState(true);
            }
        });
        mTitleViewHandler.setOnTitleLeftBtnClickListener(new IFavorContentTitleViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick() {
                // The outer go-back listener runs first and is optional, and the panel then
                // returns to the favorites list.
                if (null != mOnGoBackClickListener) {
                    mOnGoBackClickListener.goBack();
                }
                showContentByState(false);
            }
        });
        mLvDevice.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The outer listener runs before the toggle, so it still sees the channel's old
                // selected state.
                mOnListItemClickListener.onClick(groupPosition, childPosition);
                UIChannelInfo item = mDeviceData.get(groupPosition).getChannelList().get(childPosition);
                mDeviceData.get(groupPosition).getChannelList().get(childPosition).setIsSelected(!item.isSelected());
                notifyDataChanged(DEVICE);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        mTitleViewHandler = createSubViewHandler(FavorContentTitleViewHandler.class, mTitleView);
    }

    @Override
    protected void initViews() {
        mTitleView = (RelativeLayout) findViewById(R.id.favor_content_title);
        mLvFavorite = (ExpandableListView) findViewById(R.id.favor_content_favorite_list);
        mLvDevice = (ExpandableListView) findViewById(R.id.favor_content_device_list);
    }

    @Override
    public void notifyDataChanged(int status) {
        // Example: notifyDataChanged(1) refreshes the favorites adapter and expands every group,
        // while notifyDataChanged(2) or any other value falls through to the device branch.
        if (status == FAVORITE) {
            if (null != mFavoriteListAdapter) {
                mFavoriteListAdapter.notifyDataSetChanged();
                for (int i = 0; i < mFavoriteListAdapter.getGroupCount(); i++) {
                    mLvFavorite.expandGroup(i);
                }
            }
            return;
        }

        // Expands every device group after each refresh so that all channels stay visible after a
        // toggle or a data update.
        if (null != mDeviceListAdapter) {
            mDeviceListAdapter.notifyDataSetChanged();
            for (int i = 0; i < mDeviceListAdapter.getGroupCount(); i++) {
                mLvDevice.expandGroup(i);
            }
        }
    }

    @Override
    public void setOnGoBackClickListener(OnGoBackClickListener listener) {
        mOnGoBackClickListener = listener;
    }

    @Override
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    @Override
    public void showContentByState(boolean editState) {
        // Device mode hides the right button, shows the back icon and hides favorites. The device
        // list is shown only if there is at least one device group.
        if (editState) {
            mTitleViewHandler.setTitleRightBtnShowOrHide(false);
            mTitleViewHandler.showLeftIconGoBack();

            mLvFavorite.setVisibility(View.GONE);
            mLvDevice.setVisibility(mDeviceData.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            mTitleViewHandler.setTitleLeftBtnShowOrHide(false);
            mTitleViewHandler.showRightIconEdit();
            // Reads the first favorite group's channels, so this branch expects at least one
            // favorite group to be loaded.
            mLvFavorite.setVisibility(mFavoriteData.get(0).getChannelList().size() > 0 ? View.VISIBLE : View.GONE);
            mLvDevice.setVisibility(View.GONE);
        }
        // Refreshes only the list that has just been made visible, so the other list's redraw
        // waits until it is shown.
        notifyDataChanged(editState ? DEVICE : FAVORITE);
    }

    @Override
    public void updateDeviceData(List<UIDeviceInfo> data) {
        mDeviceData.clear();
        // The refresh runs even if the device list is hidden, so it is already up to date when
        // device mode is opened.
        mDeviceData.addAll(data);
        notifyDataChanged(DEVICE);
    }

    @Override
    public void updateFavoriteData(List<UIFavouriteInfo> data) {
        mFavoriteData.clear();
        mFavoriteData.addAll(data);
        notifyDataChanged(FAVORITE);
    }
}
