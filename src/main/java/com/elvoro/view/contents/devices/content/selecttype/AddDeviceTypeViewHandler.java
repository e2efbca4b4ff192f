/*
 * Builds the screen where the user picks how to add a device: it finds a title bar and six option
 * rows, wires each row to one of three caller-supplied listeners, and shows or hides rows by the
 * country setting and a cloud flag. The manual rows and the HIK_CONNECT row report NEV_MANUAL_ADD
 * with a registration mode through OnAddDeviceTypeChangedListener, and the cloud row reports
 * NEV_CLOUD_DEVICE. The scan button calls OnScanBtnClickListener, and the online-device row calls
 * OnSADPBtnClickListener only while Wi-Fi is connected, otherwise showing a hint through the
 * dialog sub-handler. Listener fields are read at click time, so a click before the matching
 * setter runs does nothing.
 */
package com.elvoro.view.contents.devices.content.selecttype;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.settings.AppSettings;
import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;
import com.elvoro.view.outInter.enumeration.DEVICE_NEV_ITEM_TYPE;

/**
 * 添加设备选择
 */
public class AddDeviceTypeViewHandler extends BaseViewHandler<LinearLayout> implements IAddDeviceTypeViewHandler {

	private TextView mTitleTv;
	private ImageView mRightBtn, mLeftBtn;

	/**
	 * Row for the HIK_CONNECT registration mode; initDefaultData hides it when the country value
	 * equals CHINA_AREA_CODE.
	 */
	private RelativeLayout mDeviceTypeHikConnect;

	private RelativeLayout mDeviceTypeIPDomian;
	private RelativeLayout mDeviceTypeHiDDNS;
	private RelativeLayout mDeviceTypeIPServer;
	private RelativeLayout mDeviceTypeOnline;
	/**
	 * Visibility of this row is controlled only by initCloudDeviceView.
	 */
	private RelativeLayout mDeviceTypeCloud;

	private OnScanBtnClickListener mOnScanBtnClickListener;
	private OnAddDeviceTypeChangedListener mAddDeviceTypeChangedListener;
	private OnSADPBtnClickListener mOnSADPBtnClickListener;

	/**
	 * Created in initSubViewHandler on mRootView; used only for the hint shown when the
	 * online-device row is clicked without Wi-Fi.
	 */
	private IGlobalDialogViewHandler mCustomDialogViewProxy;

	public AddDeviceTypeViewHandler(@NonNull LinearLayout parent) {
		super(parent);
	}

	private void hideAddCloudDeviceType() {
		mDeviceTypeCloud.setVisibility(View.GONE);
	}

	private void showAddCloudDeviceType() {
		mDeviceTypeCloud.setVisibility(View.VISIBLE);
	}

	@Override
	public void initCloudDeviceView(boolean isCloudDevice) {
		if (isCloudDevice) {
			showAddCloudDeviceType();
		} else {
			hideAddCloudDeviceType();
		}
	}

	@Override
	protected void initDefaultData() {
		// Visibility is decided once here, so a later change of country value has no effect until
		// this runs again.
		if (AppSettings.getInstance().getCountryValue() == HikOnlineConstant.CHINA_AREA_CODE) {
			mDeviceTypeHikConnect.setVisibility(View.GONE);
		} else {
			mDeviceTypeHikConnect.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListeners() {
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mOnScanBtnClickListener) {
					mOnScanBtnClickListener.onScanBtnClick();
				}
			}
		});
		mDeviceTypeIPDomian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAddDeviceTypeChangedListener != null) {
					mAddDeviceTypeChangedListener.onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD,
							DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
				}
			}
		});
		mDeviceTypeHiDDNS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAddDeviceTypeChangedListener != null) {
					mAddDeviceTypeChangedListener.onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD, DeviceConstant.REG_MODE_TYPE_ENUM.DDNS);
				}
			}
		});
		mDeviceTypeIPServer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAddDeviceTypeChangedListener != null) {
					mAddDeviceTypeChangedListener.onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD,
							DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER);
				}
			}
		});
		mDeviceTypeOnline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check wraps the Wi-Fi test as well, so without a listener a click shows
				// no hint either.
				if (null != mOnSADPBtnClickListener) {
					boolean isWifiConnect = NetStatusUtil.isWifiConnect();
					if (isWifiConnect) {
						mOnSADPBtnClickListener.onSADPBtnClick();
					} else {
						// Relies on mCustomDialogViewProxy having been created by
						// initSubViewHandler before any click.
						mCustomDialogViewProxy.showHintText(R.string.kIsNotLAN);
					}
				}
			}
		});
		mDeviceTypeCloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAddDeviceTypeChangedListener != null) {
					// Both this row and the HiDDNS row pass DDNS, so receivers tell them apart
					// only by the NEV_CLOUD_DEVICE type.
					mAddDeviceTypeChangedListener.onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_CLOUD_DEVICE, DeviceConstant.REG_MODE_TYPE_ENUM.DDNS);
				}
			}
		});
		mDeviceTypeHikConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAddDeviceTypeChangedListener != null) {
					mAddDeviceTypeChangedListener.onAddTypeChanged(DEVICE_NEV_ITEM_TYPE.NEV_MANUAL_ADD,
							DeviceConstant.REG_MODE_TYPE_ENUM.HIK_CONNECT);
				}
			}
		});
	}

	@Override
	protected void initSubViewHandler() {
		// The dialog handler is attached to this screen's root view, so the hint appears over this
		// screen.
		mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class, mRootView);
	}

	@Override
	protected void initViews() {
		mTitleTv = (TextView) findViewById(R.id.device_content_title);
		mTitleTv.setText(R.string.kDeviceAddedType);
		mRightBtn = (ImageView) findViewById(R.id.device_title_right_btn);
		// The right title button becomes the scan button whose clicks initListeners forwards to
		// mOnScanBtnClickListener.
		mRightBtn.setBackgroundResource(R.drawable.device_scan_add_selector);
		mLeftBtn = (ImageView) findViewById(R.id.device_title_left_btn);
		// INVISIBLE rather than GONE keeps the left button's space in the layout while hiding it.
		mLeftBtn.setVisibility(View.INVISIBLE);

		mDeviceTypeHikConnect = (RelativeLayout) findViewById(R.id.device_type_hikconnect);

		mDeviceTypeIPDomian = (RelativeLayout) findViewById(R.id.device_type_ipdomain);
		mDeviceTypeHiDDNS = (RelativeLayout) findViewById(R.id.device_type_hiddns);
		mDeviceTypeIPServer = (RelativeLayout) findViewById(R.id.device_type_ipserver);
		mDeviceTypeOnline = (RelativeLayout) findViewById(R.id.device_type_online_device);
		mDeviceTypeCloud = (RelativeLayout) findViewById(R.id.device_type_cloud_device);
	}

	@Override
	public void setOnAddDeviceTypeChangedListener(OnAddDeviceTypeChangedListener listener) {
		mAddDeviceTypeChangedListener = listener;
	}

	@Override
	public void setOnSADPBtnClickListener(OnSADPBtnClickListener listener) {
		mOnSADPBtnClickListener = listener;
	}

	@Override
	public void setOnScanBtnClickListener(OnScanBtnClickListener listener) {
		mOnScanBtnClickListener = listener;
	}

}
