/*
 * Shows the devices found on the local network as a list and switches between that list, a
 * no-network panel and a no-device panel. It hands every user action to listeners set by the
 * caller: back, item click and reload. The device list object is shared with the adapter, so new
 * data is copied into it in place and the adapter is then notified. The setup hooks depend on each
 * other: initViews must find mTitleBar before initSubViewHandler wraps it, and the title handler
 * must exist before initListeners and initDefaultData use it.
 */
package com.elvoro.view.contents.devices.content.sadp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.play.group.window.loading.LoadingView;
import com.elvoro.view.contents.play.group.window.loading.SwapLoadingRenderer;
import com.elvoro.view.outInter.entity.UISADPDevice;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

import java.util.ArrayList;
import java.util.List;

public class OnLineDeviceViewHandler extends BaseActivityViewHandler<LinearLayout> implements IOnLineDeviceViewHandler{

    private RelativeLayout mTitleBar;
    private TitleBarViewHandler mTitleBarViewHandler;

    private ListView mSADPDeviceListView;
    private SADPDeviceListAdapter mSADPDeviceListAdapter;
    /**
     * The adapter gets this same object in initViews and keeps it, so the list is only changed in
     * place; assigning a new list here would leave the adapter reading the old one.
     */
    private final List<UISADPDevice> mListData = new ArrayList<>();

    private RelativeLayout mNoDeviceBackground;
    private LinearLayout mNoLanBackground;
    private TextView mReloadBtn;

    private IGlobalDialogViewHandler mCustomDialogViewProxy;
    private FrameLayout mLoadingView;

    private OnDeviceItemClickListener mOnDeviceItemClickListener;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;
    private OnRefreshListener mOnRefreshListener;

    @Override
    public void setOnDeviceItemClickListener(OnDeviceItemClickListener onDeviceItemClickListener) {
        mOnDeviceItemClickListener = onDeviceItemClickListener;
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener onGoBackClickListener) {
        mOnGoBackClickListener = onGoBackClickListener;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /** 更新在线设备列表 */
    @Override
    public void updateOnLineDeviceList(List<UISADPDevice> devices) {
        // The list is refilled before the panels are chosen because showOrHideNoDeviceBg reads
        // mListData. For example, passing an empty list while Wi-Fi is connected hides the list
        // view and shows the no-device panel. A null argument makes addAll throw.
        mListData.clear();
        mListData.addAll(devices);
        showOrHideNoDeviceBg();
        mSADPDeviceListAdapter.notifyDataSetChanged();
    }

    /** 显示或隐藏设备部分的背景图片 */
    @Override
    public void showOrHideNoDeviceBg() {
        // Wi-Fi state is checked first, so without Wi-Fi the no-network panel shows even if
        // mListData still holds devices from an earlier update. Each branch leaves exactly one of
        // the three views visible.
        if (!NetStatusUtil.isWifiConnect()) {// 显示无网络的背景图片
            mNoLanBackground.setVisibility(View.VISIBLE);
            mNoDeviceBackground.setVisibility(View.GONE);
            mSADPDeviceListView.setVisibility(View.GONE);
        } else {
            mNoLanBackground.setVisibility(View.GONE);

            if (mListData != null && mListData.size() > 0) {// 显示在线设备列表
                mNoDeviceBackground.setVisibility(View.GONE);
                mSADPDeviceListView.setVisibility(View.VISIBLE);
            } else {// 显示无设备的背景图片
                mNoDeviceBackground.setVisibility(View.VISIBLE);
                mSADPDeviceListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showOrHideWaitingDialog(boolean isShow) {
        if (isShow) {
            // Shows or hides the loading overlay; its touch listener in initListeners swallows
            // input while it is shown.
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.device_manager_online_device_activity;
    }

    @Override
    protected void initViews() {
        mTitleBar = findViewById(R.id.title_bar);
        mSADPDeviceListView = findViewById(R.id.sadp_device_listview);

        mNoDeviceBackground = findViewById(R.id.sadp_device_background);
        mNoLanBackground = findViewById(R.id.no_lan_background);
        mReloadBtn = findViewById(R.id.reload_btn);
        mLoadingView = findViewById(R.id.cloud_loading);

        // The adapter reads mListData directly, which is why updateOnLineDeviceList only has to
        // call notifyDataSetChanged.
        mSADPDeviceListAdapter = new SADPDeviceListAdapter(getContext(), mListData);
        mSADPDeviceListView.setAdapter(mSADPDeviceListAdapter);
        createLoadingView();
    }

    /**
     * 创建加载界面
     */
    private void createLoadingView() {
        // Gives the spinner inside the overlay a black swap-style renderer.
        LoadingView loadingView = findViewById(R.id.loading_view);
        loadingView.setLoadingRenderer(new SwapLoadingRenderer.Builder(mContext)
                .setColor(android.graphics.Color.BLACK).build());
    }

    @Override
    protected void initListeners() {
        // Returning true consumes every touch on the overlay, so while it is visible taps do not
        // pass through to the views behind it.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The title's left button and the system back key in onBackPressed both end in the same
        // goBack callback.
        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE menuItemType) {
                if (mOnGoBackClickListener != null) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });

        mSADPDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to an index in mListData because the adapter renders
                // that same list in the same order.
                UISADPDevice sadpDevice = mListData.get(position);
                if (sadpDevice != null) {
                    mOnDeviceItemClickListener.onDeviceItemClick(sadpDevice);
                }
            }
        });

        mReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button changes nothing here; the list only changes when the caller
                // later passes new data to updateOnLineDeviceList.
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        });
    }

    @Override
    protected void initDefaultData() {
        // Uses the title handler, so initSubViewHandler must already have run.
        mTitleBarViewHandler.setTitleCenterText(R.string.kOnlineDevice);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);// 不显示右侧按钮
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);// 不显示左侧按钮的文字
    }

    @Override
    protected void initSubViewHandler() {
        // Wraps mTitleBar, which initViews must have looked up first; a null view here would leave
        // the title handler without a root.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class,
                mRootView);// 全局对话框
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and the listener's goBack runs after it.
        super.onBackPressed();
        if (mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }
}
