/*
 * Shows a selectable list of device domains under a fixed title. A tapped entry goes to a listener
 * together with whether the list was opened for adding a new device. The handler and its adapter
 * share one list instance: showDomainList replaces its contents and notifies the adapter, and item
 * clicks read from the same list by position. The left title button forwards a back request to the
 * same listener.
 */
package com.elvoro.view.contents.devices.content.hikconnectdomain;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.module.business.api.DdnsListManager;
import com.elvoro.module.business.oblatix.DdnsBusiness;
import com.elvoro.view.R;

import java.util.ArrayList;

public class HikConnectDomainHandler extends BaseViewHandler<LinearLayout> implements IOutBaseUIViewHandler {
    private ImageView mRightBtn;
    private ImageView mLeftBtn;
    private TextView mTitleTv;
    private ListView mDeviceListView;
    private DdnsListManager.DdnsListListener mOnGettingDDNSListStatusChanged;
    private HikDomainHandlerListener mListener;
    /**
     * The same instance is handed to the adapter, so it is changed in place and the rows follow
     * after notifyDataSetChanged.
     */
    private final ArrayList<UIHIKConnectDomainInfo> mDatas = new ArrayList<>();
    private HikConnectDomainListAdapter mAdapter;
    private TextView mInformationTextView = null;
    /**
     * Flag passed back with each item click; set by showDomainList and true until then.
     */
    private boolean mIsAddNewDevice = true;

    public HikConnectDomainHandler(@NonNull LinearLayout rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.device_content_title);
        mRightBtn = (ImageView) findViewById(R.id.device_title_right_btn);
        mLeftBtn = (ImageView) findViewById(R.id.device_title_left_btn);
        mTitleTv.setText(R.string.kSelectDeviceDomain);
        mRightBtn.setVisibility(View.INVISIBLE);
        mDeviceListView = (ListView) findViewById(R.id.domain_listview);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // position indexes the shared list, matching the row the adapter drew for it.
                    mListener.itemClick(mDatas.get(position), mIsAddNewDevice);
                }
            }
        });

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goback();
                }
            }
        });
    }

    @Override
    protected void initDefaultData() {
        super.initDefaultData();
        mAdapter = new HikConnectDomainListAdapter(mContext, mDatas);
        mDeviceListView.setAdapter(mAdapter);
    }

    public void setOnHikDomainHandlerListener(HikDomainHandlerListener listener) {
        mListener = listener;
    }

    /**
     * Needs mAdapter, which initDefaultData creates. The given entries replace the previous
     * contents of the shared list, e.g. passing two domains after a list of five leaves two rows.
     */
    public void showDomainList(boolean isAddNewDevice, ArrayList<UIHIKConnectDomainInfo> domainList) {
        DdnsBusiness.getInstance().addDdnsListListener(mOnGettingDDNSListStatusChanged);
        mIsAddNewDevice = isAddNewDevice;
        mDatas.clear();
        mDatas.addAll(domainList);
        mAdapter.notifyDataSetChanged();
    }

    public interface HikDomainHandlerListener {
        void goback();

        void itemClick(UIHIKConnectDomainInfo deviceInfo, boolean isAddNewDevice);
    }
}
