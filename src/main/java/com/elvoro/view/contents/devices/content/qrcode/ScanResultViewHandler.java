/*
 * Drives the screen that lists the devices found by a scan, keeping them in mDeviceInfoList and
 * showing them through a ScanResultAdapter built on that list. The user can flip one row's
 * selected flag by tapping it, or flip every flag at once with the right title button. Each flip
 * moves mSelectedCount by one, and updateRightBtnBg then turns that count into the right button's
 * image, mIsAllSelected, and the add button's enabled state and label. The add button hands the
 * list to OnScanResultListener. When the list is empty, a mask replaces the list view, and tapping
 * the mask asks the listener to open the QR capture screen.
 */
package com.elvoro.view.contents.devices.content.qrcode;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.CheckBoxImageView;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanResultViewHandler extends BaseActivityViewHandler<LinearLayout> implements
           IScanResultViewHandler
{

    /** 顶部右侧按钮 */
    private ImageView mRightBtn;

    /** 顶部左侧按钮 */
    private ImageView mLeftBtn;

    /** 添加按钮 */
    private TextView mResultAddBtn;

    /** 没有扫描结果提示 */
    private RelativeLayout mNoScanResultMaskLayout;

    /** 结果列表控件 */
    private ListView mResultListView;

    /** 适配器 */
    private ScanResultAdapter mAdapter;

    /** 扫描结果设备信息列表 */
    private final List<UIDeviceInfo> mDeviceInfoList = new ArrayList<UIDeviceInfo>();

    /**
     * Created in initSubViewHandler on the root view; the waiting-dialog methods below call it, so
     * that step must have run first.
     */
    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    /**
     * 点击右侧全选/反选按钮，切换状态
     */
    private boolean mIsAllSelected = false;

    /**
     * 当前选中个数
     */
    private int mSelectedCount = 0;

    /**
     * 返回
     */
    private Callback.OnGoBackClickListener mOnGoBackClickListener;

    /**
     * 监听器
     */
    private OnScanResultListener mOnScanResultListener;

    @Override
    public int getResourceId()
    {
        return R.layout.device_manager_scan_result_activity;
    }

    @Override
    protected void initDefaultData()
    {
        // The add button starts disabled with the plain label; updateRightBtnBg changes both once
        // a selection exists.
        mResultAddBtn.setEnabled(false);
        mResultAddBtn.setText(getContext().getString(R.string.kAdd));
    }

    @Override
    protected void initListeners()
    {
        mLeftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                if (mOnGoBackClickListener != null)
                {
                    mOnGoBackClickListener.goBack();
                }
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Example: with 5 entries, 3 selected and mIsAllSelected false, the two unselected
                // entries are set and the count goes from 3 to 5. Entries already in the target
                // state are skipped, so no entry is counted twice.
                for (UIDeviceInfo deviceInfo : mDeviceInfoList)
                {
                    if (mIsAllSelected)
                    { // 全部选中改为全部未选中
                        if (deviceInfo.isSelected())
                        {
                            mSelectedCount--;

                            deviceInfo.setIsSelected(false);
                        }
                    }
                    else
                    {
                        if (!deviceInfo.isSelected())
                        {
                            mSelectedCount++;

                            deviceInfo.setIsSelected(true);
                        }
                    }
                }
                // 更新图片  1、没有全选 2、部分选中 3、全选
                updateRightBtnBg();
                // mAdapter is created only by setScanResultList, so this handler expects that call
                // to have happened first.
                mAdapter.notifyDataSetChanged();
            }
        });

        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id)
            {
                // A null item is ignored, and neither the count nor the button states change.
                UIDeviceInfo deviceInfo = mAdapter.getItem(position);

                if (deviceInfo != null)
                {
                    // The clicked row's check box is changed directly so it updates at once;
                    // notifyDataSetChanged below then redraws the rows.
                    CheckBoxImageView checkBox = (CheckBoxImageView) itemView
                            .findViewById(R.id.scan_result_state_imageview);

                    if (deviceInfo.isSelected())
                    {
                        mSelectedCount--;

                        deviceInfo.setIsSelected(false);

                        checkBox.setCheckBoxType(3);
                    }
                    else
                    {
                        mSelectedCount++;

                        deviceInfo.setIsSelected(true);

                        checkBox.setCheckBoxType(1);
                    }
                    // 更新全选按钮和添加按钮状态
                    updateRightBtnBg();

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // 点击无扫描结果提示区域，进入二维码扫描界面
        mNoScanResultMaskLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                if (mOnScanResultListener != null)
                {
                    // The mask is visible only after an empty list was set, so this is the route
                    // to a new scan from an empty result.
                    mOnScanResultListener.gotoTwoDimensionCapture();
                }

            }
        });

        // 点击添加按钮，添加设备
        mResultAddBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (mOnScanResultListener != null)
                {
                    // The whole list is passed, unselected entries included, so the receiver has
                    // to check each entry's selected flag.
                    mOnScanResultListener.addScanResultDevices(mDeviceInfoList);
                }
            }
        });
    }

    @Override
    protected void initSubViewHandler()
    {
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
    }

    @Override
    protected void initViews()
    {
        mRightBtn = (ImageView) findViewById(R.id.device_title_right_btn);
        mLeftBtn = (ImageView) findViewById(R.id.device_title_left_btn);

        mResultAddBtn = (TextView) findViewById(R.id.scan_result_add_btn);

        mNoScanResultMaskLayout = (RelativeLayout) findViewById(R.id.scan_result_mask);

        mResultListView = (ListView) findViewById(R.id.scan_result_list);

    }

    @Override
    public void onBackPressed()
    {
        // Runs the base back handling first, then the same goBack as the left title button.
        super.onBackPressed();

        if (mOnGoBackClickListener != null)
        {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void setOnGoBackClickListener(final Callback.OnGoBackClickListener listener)
    {
        this.mOnGoBackClickListener = listener;
    }

    @Override
    public void setOnScanResultListener(final OnScanResultListener listener)
    {
        this.mOnScanResultListener = listener;
    }

    @Override
    public void setScanResultList(final List<UIDeviceInfo> deviceInfoList)
    {
        // The list is refilled in place instead of the field being replaced, because the adapter
        // is built on this list object and kept.
        mDeviceInfoList.clear();

        mDeviceInfoList.addAll(deviceInfoList);

        if (mAdapter == null)
        {
            // Built on the first call only; later calls reuse it and rely on notifyDataSetChanged
            // at the end of this method.
            mAdapter = new ScanResultAdapter(getContext(), mDeviceInfoList);

            mResultListView.setAdapter(mAdapter);
        }

        // An empty list hides the list view and shows the mask that leads to the scanner.
        if (mDeviceInfoList.size() == 0)
        { // 说明没有信息
            mResultListView.setVisibility(View.GONE);

            mNoScanResultMaskLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mResultListView.setVisibility(View.VISIBLE);

            mNoScanResultMaskLayout.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 根据选中个数更新全选按钮图片和添加按钮状态
     */
    private void updateRightBtnBg(){
    	// The count is sorted into three bands against the adapter's item count: zero, fewer than
    	// all, and all. Example: 2 of 5 selected gives the partial image, mIsAllSelected false, an
    	// enabled add button and the label kAdd followed by two spaces and "(2)".
    	if (mSelectedCount == 0)
        {
            mRightBtn.setBackgroundResource(R.mipmap.scan_result_checkbox_no);
            mIsAllSelected = false;

            mResultAddBtn.setEnabled(false);
            mResultAddBtn.setText(getContext().getString(R.string.kAdd));
        }
        else if (mSelectedCount < mAdapter.getCount())
        {
            mRightBtn.setBackgroundResource(R.mipmap.scan_result_checkbox_some);
            mIsAllSelected = false;

            mResultAddBtn.setEnabled(true);
            mResultAddBtn.setText(getContext().getString(R.string.kAdd) + "  "
                    + String.format("(%d)", mSelectedCount));
        }
        else if (mSelectedCount == mAdapter.getCount())
        {
            mRightBtn.setBackgroundResource(R.mipmap.scan_result_checkbox_all);
            mIsAllSelected = true;

            mResultAddBtn.setEnabled(true);
            mResultAddBtn.setText(getContext().getString(R.string.kAdd) + "  "
                    + String.format("(%d)", mSelectedCount));
        }
    }

    @Override
    public void showWaitingDialog()
    {
        mCustomDialogViewProxy.showWaiting();
    }

    @Override
    public void dismissWaitingDialog()
    {
        mCustomDialogViewProxy.dismiss();
    }
    
    
}
