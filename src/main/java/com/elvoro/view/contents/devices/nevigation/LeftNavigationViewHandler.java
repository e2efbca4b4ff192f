/*
 * Drives the left pane of device management: a QR code entry, an add-device entry and a
 * pull-to-refresh device list. Each selection path first clears every row's selected flag, then
 * marks one entry or row and records its kind in mDeviceNevType. Clicks on an entry or on an
 * unselected row report the new type to the add-type listener, and row clicks also go to the
 * device-list click listener. A long press opens a confirm dialog that carries the position to
 * select once the device is removed. The adapter is created by the first updateDeviceList call and
 * is null until then.
 */
package com.elvoro.view.contents.devices.nevigation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.R;
import com.elvoro.view.common.SwipeRefreshView;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.DEVICE_NEV_ITEM_TYPE;

import java.util.List;

/**
 * 设备管理左侧导航
 */
public class LeftNavigationViewHandler extends BaseViewHandler<LinearLayout> implements
        ILeftNavigationViewHandler {

    /**
     * 二维码管理
     */
    private LinearLayout mGenerateQRLayout;

    /**
     * 添加设备
     */
    private LinearLayout mAddDeviceLayout;

    /**
     * 下拉刷新
     */
    private SwipeRefreshView mDeviceListSwipeRefreshView;

    /**
     * 设备列表
     */
    private ListView mDeviceListView;

    /**
     * 没有摄像头的提示
     */
    private RelativeLayout mMaskLayout;

    /**
     * 左侧列表的适配器
     */
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * 当前选中的是什么
     */
    private DEVICE_NEV_ITEM_TYPE mDeviceNevType;

    /**
     * 添加设备类型改变监听
     */
    private OnAddDeviceTypeChangedListener mAddDeviceTypeChangedListener;

    /**
     * 设备列表点击监听
     */
    private OnDeviceListClickListener mOnDeviceListClickListener;

    /**
     * 设备列表下拉刷新监听
     */
    private OnDeviceListPullToRefreshListener mOnDeviceListPullToRefreshListener;

    /**
     * Views and listeners are wired later through initViews and initListeners, so every field is
     * null right after construction.
     */
    public LeftNavigationViewHandler(@NonNull LinearLayout layout) {
        super(layout);
    }

    @Override
    public DEVICE_NEV_ITEM_TYPE getDeviceNevType() {
        return mDeviceNevType;
    }

    @Override
    public UIDeviceInfo getSelectedDevice() {
        // Before the first updateDeviceList there is no adapter, so no device can be selected.
        if (mDeviceListAdapter == null) {
            return null;
        }

        return mDeviceListAdapter.getSelectDevice();
    }

    @Override
    protected void initViews() {
        // initListeners dereferences these fields, so they must be resolved before listeners are
        // attached.
        mGenerateQRLayout = (LinearLayout) findViewById(R.id.devicemanager_qrcode_layout);
        mAddDeviceLayout = (LinearLayout) findViewById(R.id.devicemanager_adddevice_layout);
        mDeviceListView = (ListView) findViewById(R.id.devicemanager_device_listview);
        mMaskLayout = (RelativeLayout) findViewById(R.id.device_list_mask);
        mDeviceListSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.oblatix_device_list_swip_refresh);
    }

    @Override
    public void setAddDeviceSelectedState() {
        // clearAllSelectedState only touches list rows, so the QR entry has to be deselected
        // explicitly here.
        clearAllSelectedState();
        mGenerateQRLayout.setSelected(false);
        mAddDeviceLayout.setSelected(true);
        mDeviceNevType = DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE;
    }

    @Override
    public void setDeviceListRefreshing(boolean refreshing) {
        mDeviceListSwipeRefreshView.setRefreshing(refreshing);
    }

    @Override
    public void setOnAddDeviceTypeChangedListener(OnAddDeviceTypeChangedListener listener) {
        mAddDeviceTypeChangedListener = listener;
    }

    @Override
    public void setOnDeviceListClickListener(OnDeviceListClickListener listener) {
        mOnDeviceListClickListener = listener;
    }

    @Override
    public void setOnDeviceListPullToRefreshListener(OnDeviceListPullToRefreshListener listener) {
        mOnDeviceListPullToRefreshListener = listener;
    }

    /**
     * 构建删除设备的确认对话框
     * 
     * @param position  删除后需要选中的条目位置
     * @param deviceInfo 删除设备的信息
     */
    private Dialog buildDeleteDeviceDialog(final int position, final UIDeviceInfo deviceInfo) {
        // The dialog is only built here and the caller shows it. Confirm forwards the precomputed
        // position and the device to onDeviceItemLongClick, and cancel just closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(getResources().getString(R.string.kConformDelete) + "?");
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnDeviceListClickListener != null) {
                    mOnDeviceListClickListener.onDeviceItemLongClick(position, deviceInfo);
                }
            }
        });

        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /**
     * 将所有设备的选择状态设置未false
     */
    private void clearAllSelectedState() {
        // This does nothing before the adapter exists. Otherwise every row is unflagged and
        // notifyChangeData redraws the list or shows the empty mask.
        if (mDeviceListAdapter != null) {
            for (UIDeviceInfo deviceInfo : mDeviceListAdapter.getData()) {
                deviceInfo.setIsSelected(false);
            }

            notifyChangeData();
        }
    }

    /**
     * 得到被选中的设备位置
     */
    private int getSelectedPosition() {
        // The loop counts rows until the first selected one. With no selected row it returns the
        // row count: for 3 rows and none selected, the result is 3. With no adapter it returns 0.
        int position = 0;
        if (mDeviceListAdapter != null) {
            for (UIDeviceInfo deviceInfo : mDeviceListAdapter.getData()) {
                if (deviceInfo.isSelected()) {
                    break;
                } else {
                    position ++;
                    continue;
                }
            }
        }

        return position;
    }

    @Override
    protected void initListeners() {
        mGenerateQRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                // Clicking an entry that is already selected is ignored, so the listener is not
                // told the same type twice.
                if (!mGenerateQRLayout.isSelected()) {
                    setGenerateQRSelectedState();
                    mAddDeviceTypeChangedListener
                            .onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_GENERATE_QR_CODE);
                }
            }
        });

        mAddDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(v);
                if (!mAddDeviceLayout.isSelected()) {
                    setAddDeviceSelectedState();
                    mAddDeviceTypeChangedListener
                            .onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_ADD_DEVICE_TYPE);
                }
            }
        });

        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIDeviceInfo deviceInfo = mDeviceListAdapter.getItem(position);
                // Both listeners must be set. A click on the row that is already selected does
                // nothing.
                if (deviceInfo != null && mAddDeviceTypeChangedListener != null ) {
                    if (mOnDeviceListClickListener != null) {
                        
                        if (!deviceInfo.isSelected()) {
                            // A local device maps to NEV_MANUAL_ADD and a cloud device to
                            // NEV_CLOUD_DEVICE. A row that is neither still reaches the click
                            // listener, but no type change is reported.
                            if (deviceInfo.isLocalDevice()) {
                                mAddDeviceTypeChangedListener
                                        .onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD);
                            } else if (deviceInfo.isCloudDevice()) {
                                mAddDeviceTypeChangedListener
                                        .onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_CLOUD_DEVICE);
                            }
                            
                            // The listener runs before the selection moves, so getSelectedDevice
                            // still returns the previously selected device during this callback.
                            mOnDeviceListClickListener.onDeviceItemClick(position, deviceInfo);
                            updateDeviceItemSelectedState(position);
                        }
                    }
                }
            }
        });

        mDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UIDeviceInfo deviceInfo = mDeviceListAdapter.getData().get(position);
                if (deviceInfo != null) {

                    // 计算删除后应选中的位置
                    if (deviceInfo.isSelected()) {
                        // The result is the row to select once the device is gone, with rows 0..4
                        // and row 2 selected. Pressing 2 keeps 2, because the next row slides up
                        // into it. Pressing 4 keeps 2, since 4 >= 2. Pressing 0 gives 1, because
                        // the selected row shifts up. If the selected row is also the last one,
                        // say 4 of 0..4, the result is 3.
                        if (position == mDeviceListAdapter.getCount() - 1) {
                            position--;
                        }
                    } else if (position >= getSelectedPosition()) {
                        position = getSelectedPosition();
                    } else {
                        position = getSelectedPosition() - 1;
                    }

                    buildDeleteDeviceDialog(position, deviceInfo).show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        mDeviceListSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is not stopped here. The listener or the caller ends it through
                // setDeviceListRefreshing(false).
                if (mOnDeviceListPullToRefreshListener != null) {
                    mOnDeviceListPullToRefreshListener.onDeviceListPullToRefresh();
                }
            }
        });
    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod(View v) {
        // The keyboard is hidden only while the input method is active. HIDE_NOT_ALWAYS leaves it
        // open if the user explicitly forced it open.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 刷新设备列表
     */
    @Override
    public void notifyChangeData() {

        // An empty list hides the ListView and shows the mask instead. Otherwise the adapter
        // refresh is posted to the list's queue, so it runs after the current UI work has
        // finished.
        if (mDeviceListAdapter.getCount() == 0) {
            mDeviceListView.setVisibility(View.GONE);
            mMaskLayout.setVisibility(View.VISIBLE);
        } else {
            mDeviceListView.setVisibility(View.VISIBLE);
            mMaskLayout.setVisibility(View.GONE);
            if (mDeviceListView != null && mDeviceListAdapter != null) {
                mDeviceListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    }

    /**
     * 将二维码管理设置为被选中状态
     */
    private void setGenerateQRSelectedState() {
        // The add-device entry is cleared explicitly because clearAllSelectedState only resets
        // list rows.
        clearAllSelectedState();
        mGenerateQRLayout.setSelected(true);
        mAddDeviceLayout.setSelected(false);
        mDeviceNevType = DEVICE_NEV_ITEM_TYPE.NEV_GENERATE_QR_CODE;
    }

    /**
     * 更新设备列表Item的选中
     */
    private void updateDeviceItemSelectedState(int position) {
        // clearAllSelectedState posts its adapter refresh, and that refresh runs after
        // setIsSelected(true) below, so the new flag is what gets drawn.
        mGenerateQRLayout.setSelected(false);
        mAddDeviceLayout.setSelected(false);
        clearAllSelectedState();
        UIDeviceInfo deviceInfo = mDeviceListAdapter.getItem(position);
        if (deviceInfo != null) {
            deviceInfo.setIsSelected(true);
 
            // Any row that is not local is treated as a cloud device here, unlike the click
            // handler, which checks isCloudDevice.
            if (deviceInfo.isLocalDevice()) {
                mDeviceNevType = DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD;
            } else {
                mDeviceNevType = DEVICE_NEV_ITEM_TYPE.NEV_CLOUD_DEVICE;
            }

            // The list scrolls so that a newly selected row, for example one chosen
            // programmatically by updateDeviceList, becomes visible.
            mDeviceListView.smoothScrollToPosition(position);
        }
    }

    /**
     * 根据设备列表刷新左侧UI
     * @param selectedPosition  当前需要选中的位置
     */
    @Override
    public void updateDeviceList(List<UIDeviceInfo> devices,int selectedPosition) {

        // Only the first call hands its list to the adapter. The devices argument of later calls
        // is not used.
        if (mDeviceListAdapter == null) {
            mDeviceListAdapter = new DeviceListAdapter(getContext(), devices, DeviceConstant.DEVICE_LIST_STATE.NORMAL);
            mDeviceListView.setAdapter(mDeviceListAdapter);
        }

        // A negative selectedPosition leaves the current selection as it is.
        if (selectedPosition >= 0) {
            updateDeviceItemSelectedState(selectedPosition);
        }
        
        notifyChangeData();
    }
}
