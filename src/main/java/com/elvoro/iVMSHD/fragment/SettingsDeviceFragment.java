/*
 * Manages the list of saved devices and a single-device form that switches between five frames:
 * the list, a read-only info view, add and modify edit forms, and an activation page.
 * updatedeviceFrame records the current frame and shows or hides the matching views. The add/save
 * button and the cancel button move between frames through updateFrameBySaveOrCancel. mEditDevice
 * is the device the form works on: it is set from a list click or built from the form on add, and
 * READ_FRAME reads it, so it must be set before that frame is entered. Saving validates the form,
 * updates or builds the device, then runs SaveAsyncTask, which logs in and stores the device off
 * the UI thread and refreshes the views when it finishes.
 */
package com.elvoro.iVMSHD.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalsabex.mobileutility.MobileUtility;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.activity.CaptureActivity;
import com.elvoro.iVMSHD.activity.MainActivity;
import com.elvoro.iVMSHD.component.CustomToast;
import com.elvoro.iVMSHD.device.DeviceInfo4500;
import com.elvoro.iVMSHD.device.DeviceManager;
import com.elvoro.iVMSHD.device.LoginDeviceUpdateStruct;
import com.elvoro.iVMSHD.fragment.activatedevice.ActivateDeviceControl;
import com.elvoro.iVMSHD.fragment.activatedevice.ActivateDeviceControl.ActivateDeviceStatusListener;
import com.elvoro.iVMSHD.fragment.activatedevice.ActivateDeviceDialogBuilder;
import com.elvoro.iVMSHD.fragment.activatedevice.ActivateDeviceDialogBuilder.ActivateDeviceListener;
import com.elvoro.iVMSHD.manager.AppManager;
import com.elvoro.iVMSHD.manager.ChannelIndexControl;
import com.elvoro.iVMSHD.manager.InfoManager;
import com.elvoro.iVMSHD.util.LocalConfigUtil;
import com.elvoro.iVMSHD.util.Utility;
import com.elvoro.iVMSHD.widget.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsDeviceFragment extends BaseFragment{
	
	/**
	 * Defaults written into the add form. DEFAULT_USERNAME and DEFAULT_PASSWORD are also compared
	 * with the saved device after login to decide on the default-password warning, and
	 * DEFAULT_USERNAME is passed to the password-level check.
	 */
	private static final String DEFAULT_PORT = "8000";
	private static final String DEFAULT_USERNAME = "admin";
	private static final String DEFAULT_PASSWORD = "12345";
	private DeviceManager mDeviceManager;
	private ImageView mAddSaveEditButton;
	private ImageView mDbarCodeBtn;
	private WaitDialog mWaitDialog;
	private LinearLayout mViewParent;
	private ListView mListView;
	private LinearLayout mSettingDeviceListFrame;
	private ScrollView mSettngDeviceEditFrame;
	private FrameLayout mActivateDeviceFrame;
	private SettingsDeviceListAdapter mAdapter;
	/**
	 * Backing rows for mAdapter, one map per device, each holding its row info under the single
	 * key device_item. The rows keep the order of AppManager's device list, so a clicked position
	 * maps straight to a device.
	 */
	private List<HashMap<String, SettingsDeviceListItemInfo>> mListData = new ArrayList<HashMap<String,SettingsDeviceListItemInfo>>();
	private Button mCancleButton;
	private Button mStartLiveButton;	
	private LinearLayout mCancleLayout;
	private TextView mTitleTextView;
	private TextView mDeviceAliasTitle;
	private EditText mDeviceNameEditText;
	private TableRow mDeviceAliasTableRow;
	private EditText mDeviceAliasEditText;
	private TableRow mTableRow;
	private TextView mAddressTextView;
	private EditText mAddressEditText;
	private EditText mPortEditText;
	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	private EditText mChannelNumEditText;
	private TextView mLoginInfoTextView;
	private Spinner mRegisterTypeSpinner;
	private Handler mHandler;
	/**
	 * The device the info, edit and activation frames work on. It is null after the add button is
	 * pressed from the list, until a new device is built on save.
	 */
	private DeviceInfo4500 mEditDevice;
	private DeviceFrameEnum mCurrentDeviceFrame;
	/**
	 * Register mode picked in the spinner: 0 is HiDDNS, 1 is IP and 2 is IP server. These values
	 * match both the DEVREGMODE indexes and the device's reg mode values.
	 */
	private int mRegisterType = 0 /*DevInfo.REGISTER_TYPE_HIDDNS*/;
	/**
	 * Spinner labels, filled by createSpinnerApater; the index of each label is the register type
	 * value it selects.
	 */
	private String[] DEVREGMODE = new String[3];
	private OnItemSelectedListener mSpinnerListener;
	private CustomSpinnerAdapter mRegisterTypeSpinnerAdpater = null;
	/**
	 * When false, the next IP selection in the spinner keeps the port field as it is instead of
	 * writing DEFAULT_PORT. setComponentValuesByDevice clears it before selecting the device's
	 * mode, and the spinner listener sets it back to true after each selection.
	 */
	private boolean mSpinnerSetPort = true;
	private ActivateDeviceControl mActivateDeviceControl = null;
	/**
	 * Built in setListener, but attached to mActivateDeviceControl only while the ACTIVATE_DEVICE
	 * frame is shown.
	 */
	private ActivateDeviceStatusListener mActivateDeviceStatusListener = null;
	private LinearLayout mInfoLayout = null;
	private TextView mInfoTextView1 = null;
	private TextView mInfoTextView2 = null;
	
	public static SettingsDeviceFragment newInstance(){
		SettingsDeviceFragment fragment = new SettingsDeviceFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the manager if one is already set, so a recreated view keeps the same instance.
		if(mDeviceManager == null){	
			mDeviceManager = AppManager.getInstance().getDeviceManager();
		}
		
		mViewParent = (LinearLayout)inflater.inflate(R.layout.settings_device_fragment, container, false);
		// Created here on the UI thread so the refresh callback in setListener can post list
		// rebuilds back onto it.
		mHandler = new Handler();
		findViews(mViewParent);
		// Must exist before updatedeviceFrame below, which clears its status listener on every
		// frame change.
		mActivateDeviceControl = new ActivateDeviceControl(getActivity(), mViewParent);
		setListener();
		// Each new view starts on the device list.
		updatedeviceFrame(DeviceFrameEnum.LIST_FRAME);
		return mViewParent;
	}
	
	private void findViews(View parent){
		mTitleTextView = (TextView)parent.findViewById(R.id.device_manager_title);
		mAddSaveEditButton = (ImageView)parent.findViewById(R.id.device_add_button);
		mCancleLayout = (LinearLayout)parent.findViewById(R.id.device_cancle_button_layout);
		mCancleButton = (Button)parent.findViewById(R.id.device_cancle_button);
		mCancleButton.setPadding(16, 0, 10, 0);
		
		// The adapter is created before refreshListData at the end of this method, which calls
		// notifyDataSetChanged on it.
		mAdapter = new SettingsDeviceListAdapter(getMainActivity(), this, mListData);
		mListView = (ListView)parent.findViewById(R.id.setting_device_listview);
		mListView.setAdapter(mAdapter);
		
		mSettingDeviceListFrame = (LinearLayout)parent.findViewById(R.id.setting_device_list_frame);
		mSettngDeviceEditFrame = (ScrollView)parent.findViewById(R.id.setting_device_edit_frame);
		
		// Shown by SaveAsyncTask while it works and passed to the activation control. Not
		// cancelable, so the back key does not close it during a save.
		mWaitDialog = new WaitDialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.setCancelable(false);
				
		mDeviceNameEditText = (EditText)parent.findViewById(R.id.device_edit_name);
		mDeviceAliasTableRow = (TableRow)parent.findViewById(R.id.device_alias_row);
		mDeviceAliasTitle = (TextView)parent.findViewById(R.id.device_alias_title);
		mDeviceAliasEditText = (EditText)parent.findViewById(R.id.device_edit_alias);
		mDbarCodeBtn = (ImageView)parent.findViewById(R.id.device_dbarcode_btn);
		mAddressTextView = (TextView)parent.findViewById(R.id.device_address_title);
		mAddressEditText = (EditText)parent.findViewById(R.id.device_edit_address);
		mTableRow = (TableRow)parent.findViewById(R.id.device_port_row);
		mPortEditText = (EditText)parent.findViewById(R.id.device_edit_port);
		mUserNameEditText = (EditText)parent.findViewById(R.id.device_edit_user_name);
		// Prefills the login fields; ADD_EDIT writes the same defaults again each time it is
		// entered.
		mUserNameEditText.setText(DEFAULT_USERNAME);
		mPasswordEditText = (EditText)parent.findViewById(R.id.device_edit_password);
		mPasswordEditText.setText(DEFAULT_PASSWORD);
		mChannelNumEditText = (EditText)parent.findViewById(R.id.device_edit_channel);
		mLoginInfoTextView = (TextView)parent.findViewById(R.id.login_device_info_textview);
		mLoginInfoTextView.setVisibility(View.INVISIBLE);
		mRegisterTypeSpinner = (Spinner)parent.findViewById(R.id.device_register_type_spinner);
		mStartLiveButton = (Button)parent.findViewById(R.id.deviceedit_startlive_button);
		mActivateDeviceFrame = (FrameLayout) parent.findViewById(R.id.setting_device_activate_frame);
		// Builds the list rows now so the list frame shown by onCreateView already has data.
		refreshListData();
		
		createSpinnerApater();
		// password check
		mInfoLayout = (LinearLayout)parent.findViewById(R.id.info_layout);
		mInfoTextView1 = (TextView)parent.findViewById(R.id.info_textview1);
		mInfoTextView2 = (TextView)parent.findViewById(R.id.info_textview2);
	}
	
	/**
	 * Fills DEVREGMODE in register-type order and attaches the custom adapter, so spinner position
	 * n selects register type n.
	 */
	public void createSpinnerApater(){
		DEVREGMODE[0] = "HiDDNS";
		DEVREGMODE[1] = "IP/Domain";
		DEVREGMODE[2] = "IP Server";
		mRegisterTypeSpinnerAdpater = new CustomSpinnerAdapter(getMainActivity(), android.R.layout.simple_spinner_item, DEVREGMODE);
		mRegisterTypeSpinner.setAdapter(mRegisterTypeSpinnerAdpater);
		mRegisterTypeSpinner.setPrompt(getString(R.string.kRegType).toString());
	}
	
	/**
	 * Rebuilds mListData from AppManager's device list in that list's order, picking the online or
	 * offline icon for each device, then tells the adapter to redraw. An empty device list leaves
	 * an empty list view.
	 */
	public void refreshListData(){
		mListData.clear();	
		SettingsDeviceListItemInfo itemInfo = null;		
		for(DeviceInfo4500 deviceInfo : AppManager.getInstance().getDeviceList()){
			if(deviceInfo.isOnLine()){
				itemInfo = new SettingsDeviceListItemInfo(R.drawable.list_device, deviceInfo.getName(), deviceInfo);
			}else{
				itemInfo = new SettingsDeviceListItemInfo(R.drawable.list_device_offline, deviceInfo.getName(), deviceInfo);
			}			
			HashMap<String, SettingsDeviceListItemInfo> item = new HashMap<String,SettingsDeviceListItemInfo>();
			item.put("device_item", itemInfo);
			mListData.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears focus on the text fields before changing their enabled state, so no disabled field
	 * keeps the cursor. The channel field is not touched here.
	 */
	private void setEditsEnable(boolean isEnable){
		mDeviceNameEditText.clearFocus();
		mDeviceAliasEditText.clearFocus();
		mAddressEditText.clearFocus();
		mPortEditText.clearFocus();
		mUserNameEditText.clearFocus();
		mPasswordEditText.clearFocus();
		
		mDeviceNameEditText.setEnabled(isEnable);
		mDeviceAliasEditText.setEnabled(isEnable);
		mAddressEditText.setEnabled(isEnable);
		mPortEditText.setEnabled(isEnable);
		mUserNameEditText.setEnabled(isEnable);
		mPasswordEditText.setEnabled(isEnable);
		mRegisterTypeSpinner.setEnabled(isEnable);
	}
	
	/**
	 * Maps the frame a button was pressed in to the next frame. On save: list goes to add, read
	 * goes to modify, and add or modify go to read. On cancel: read and add go back to the list,
	 * modify restores the fields from mEditDevice before returning to read, and activation returns
	 * to read. Any other pair leaves the frame as it is.
	 */
	private void updateFrameBySaveOrCancel(boolean isSave, DeviceFrameEnum oldFrame){
		if(isSave){
			switch(oldFrame){
			// when the current frame is device list frame, after save frame must enter add frame
			case LIST_FRAME:
				updatedeviceFrame(DeviceFrameEnum.ADD_EDIT);
				break;
			case READ_FRAME:
				updatedeviceFrame(DeviceFrameEnum.MODIFY_EDIT);
				break;
			case ADD_EDIT:
			case MODIFY_EDIT:
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				break;
			default:
				break;
			}
		}else{
			switch(oldFrame){
			case READ_FRAME:
				updatedeviceFrame(DeviceFrameEnum.LIST_FRAME);
				break;
			case ADD_EDIT:
				updatedeviceFrame(DeviceFrameEnum.LIST_FRAME);
				break;			
			case MODIFY_EDIT:
				// Undoes unsaved edits by rewriting the fields from the stored device, since the
				// form was edited in place.
				setComponentValuesByDevice(mEditDevice);
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				break;
			case ACTIVATE_DEVICE:
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Records the frame and shows only its views. It first resets shared state: the activation
	 * listener is removed, the login and password-level info are hidden, and the start-live button
	 * gets its normal text and color back. Each frame therefore shows only what its own case sets
	 * again.
	 */
	private void updatedeviceFrame(DeviceFrameEnum currentFrame){
		mCurrentDeviceFrame = currentFrame;
		mActivateDeviceControl.setActivateDeviceStatusListener(null);
		mLoginInfoTextView.setVisibility(View.INVISIBLE);
		mInfoLayout.setVisibility(View.GONE);
		mStartLiveButton.setText(R.string.kStartLiveView);
		mStartLiveButton.setTextColor(getActivity().getResources().getColor(R.color.black));
		switch(currentFrame){
		case LIST_FRAME:
			mTitleTextView.setText(R.string.kDeviceManage);
			mAddSaveEditButton.setImageResource(R.drawable.device_add_selector);
			mSettingDeviceListFrame.setVisibility(View.VISIBLE);
			mSettngDeviceEditFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mCancleLayout.setVisibility(View.GONE);
			break;
			
		case READ_FRAME:
			setEditsEnable(false);
			mTitleTextView.setText(R.string.kDeviceInfo);
			mAddSaveEditButton.setImageResource(R.drawable.images_enter_edit_s);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.VISIBLE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kDeviceManage);
			mStartLiveButton.setVisibility(View.VISIBLE);
			// Needs mEditDevice to be non-null. Activated devices (1) get a password-level line,
			// -1 hides the info row, and not-activated devices (0) show a notice and turn the
			// start-live button into a red activate button.
			switch(mEditDevice.getActivateStatus()){
			case 1: // activated
				// The device password is rated together with DEFAULT_USERNAME. A result of 0 shows
				// the danger text, 1 shows the weak text, and any other value hides the row.
				int result = MobileUtility.getInstance().checkPasswordLevel(mEditDevice.getPassword(), DEFAULT_USERNAME);
				if(0 == result){
					mInfoLayout.setVisibility(View.VISIBLE);
					mInfoTextView1.setVisibility(View.VISIBLE);
					String infoString = getResources().getString(R.string.kPasswordLevel);
					infoString = infoString + ":";
					mInfoTextView1.setText(infoString);
					mInfoTextView2.setVisibility(View.VISIBLE);				
					mInfoTextView2.setText(R.string.kDanger);
				}else if(1 == result){
					mInfoLayout.setVisibility(View.VISIBLE);
					mInfoTextView1.setVisibility(View.VISIBLE);
					String infoString = getResources().getString(R.string.kPasswordLevel);
					infoString = infoString + ":";
					mInfoTextView1.setText(infoString);
					mInfoTextView2.setVisibility(View.VISIBLE);				
					mInfoTextView2.setText(R.string.kWeak);
				}else{
					mInfoLayout.setVisibility(View.GONE);
				}
				break;
				
			case -1:
				mInfoLayout.setVisibility(View.GONE);
				break;
			
			case 0: // not activated
				mInfoLayout.setVisibility(View.VISIBLE);
				mInfoTextView1.setVisibility(View.VISIBLE);
				mInfoTextView1.setText(R.string.kNotActivate);
				mInfoTextView2.setVisibility(View.GONE);
				mStartLiveButton.setText(R.string.kActivate);
				mStartLiveButton.setTextColor(getActivity().getResources().getColor(R.color.red));
				break;
			}
			break;	
			
		case ADD_EDIT:
			setEditsEnable(true);
			mTitleTextView.setText(R.string.kAddDevice);
			mAddSaveEditButton.setImageResource(R.drawable.device_save_selector);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.VISIBLE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kDeviceManage);
			// Picks the first "Demo " name not used by a saved device, starting at counter 1 and
			// formatted through Utility.pad. The loop tries at most one more candidate than there
			// are devices. For example, with two devices whose names match the candidates for
			// counters 1 and 2, the third pass finds counter 3 free and stops.
			int counter = 1;
			String name = "Demo 01";
			for(int i=0;i<AppManager.getInstance().getDeviceList().size()+1;i++){
				name = "Demo " + Utility.pad(counter);
				boolean isFind = false;
				for(DeviceInfo4500 device : AppManager.getInstance().getDeviceList()){
					if(name.equals(device.getName())){
						isFind = true;
						break;
					}
				}
				if(!isFind){
					break;
				}
				counter += 1;
			}
			// Starts the form in the register mode saved by the last finished save task; this mode
			// also decides the default address text below.
			mRegisterType = LocalConfigUtil.getInstance().getLastRegMode();
			mRegisterTypeSpinner.setSelection(mRegisterType);
			mDeviceNameEditText.setText(name);
			mDeviceAliasEditText.setText("");
			if(mRegisterType == 0){
				mAddressEditText.setText("www.hik-online.com");
			}else{
				mAddressEditText.setText("");
			}
			mPortEditText.setText(DEFAULT_PORT);
			mUserNameEditText.setText(DEFAULT_USERNAME);
			mPasswordEditText.setText(DEFAULT_PASSWORD);
			// The channel count shows 0 until a save logs in and reports the real count.
			mChannelNumEditText.setText("0");
			// No device exists yet, so live view stays hidden until the save task shows the button
			// again.
			mStartLiveButton.setVisibility(View.GONE);
			break;
			
		case MODIFY_EDIT:
			setEditsEnable(true);
			mTitleTextView.setText(R.string.kEditDevice);
			mAddSaveEditButton.setImageResource(R.drawable.device_save_selector);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mActivateDeviceFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.VISIBLE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kCancel);
			mStartLiveButton.setVisibility(View.VISIBLE);
			break;
		
		case ACTIVATE_DEVICE:
			// The title switches to the password-creation page. init resets the activation control
			// before its listener is attached, so results arrive only while this frame is current.
			mTitleTextView.setText(R.string.kCreatePassword);
			mActivateDeviceFrame.setVisibility(View.VISIBLE);
			mSettingDeviceListFrame.setVisibility(View.GONE);
			mSettngDeviceEditFrame.setVisibility(View.GONE);
			mCancleLayout.setVisibility(View.VISIBLE);
			mCancleButton.setText(R.string.kDeviceInfo);
			mAddSaveEditButton.setImageResource(R.drawable.device_save_selector);
			// start activate
			mActivateDeviceControl.init();
			mActivateDeviceControl.setActivateDeviceStatusListener(mActivateDeviceStatusListener);
			break;
		}	
	}
	
	/**
	 * Copies a device into the form. Only IP mode (1) uses the plain address and writes the port;
	 * the other modes show the DDNS address and leave the port field as it was. The channel field
	 * shows the size of the device's channel vector.
	 */
	private void setComponentValuesByDevice(DeviceInfo4500 device){
		String tempAddress = "";
		if(device.getRegMode() == 1 /*DevInfo.REGISTER_TYPE_IP*/){
			tempAddress = device.getAddress();
			mPortEditText.setText(""+device.getPort());
		}else{
			tempAddress = device.getDDNSAddress();
		}
		mDeviceNameEditText.setText(device.getName());
		mDeviceAliasEditText.setText(device.getAliaName());
		mAddressEditText.setText(tempAddress);
		// Stops the spinner listener from writing DEFAULT_PORT over the port just set if the IP
		// entry gets selected.
		setSpinnerSetPort(false);
		mRegisterTypeSpinner.setSelection(device.getRegMode());
		mUserNameEditText.setText(device.getUserName());
		mPasswordEditText.setText(""+device.getPassword());
		mChannelNumEditText.setText(""+device.getChannelVector().size());
		mViewParent.requestLayout();
	}
	
	private void setListener(){
		// The refresh callback posts refreshListData to mHandler, so the list is rebuilt on the UI
		// thread that created the handler, whatever thread the callback comes from.
		getMainActivity().setRefreshDeviceListener(new MainActivity.OnRefreshDeviceListener(){
			@Override
			public void onDeviceRefesh() {
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						refreshListData();
					}					
				});
			}			
		});
		// Adapts the form to the picked register mode. It shows or hides the alias and port rows
		// and relabels the alias and address fields. The alias and address are copied from
		// mEditDevice only if that device already uses the picked mode; otherwise they are
		// cleared. HiDDNS mode writes a fixed server address into the address field.
		mSpinnerListener = new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				switch(arg2)
				{
					case 0:
						mRegisterType = 0;// DevInfo.REGISTER_TYPE_HIDDNS;
						mDeviceAliasTableRow.setVisibility(View.VISIBLE);
						mDeviceAliasTitle.setText(R.string.kDeviceDomain);
						if(mEditDevice != null && mEditDevice.getRegMode() == 0 /*DevInfo.REGISTER_TYPE_HIDDNS*/){
							mDeviceAliasEditText.setText(mEditDevice.getAliaName());
						}else{
							mDeviceAliasEditText.setText("");
						}
						mDbarCodeBtn.setVisibility(View.VISIBLE);
						mAddressEditText.setText("www.hik-online.com");
						mTableRow.setVisibility(View.GONE);
						mAddressTextView.setText(R.string.kServerAddress);
						break;
					case 1:
						
						if(mEditDevice != null && 1 /*DevInfo.REGISTER_TYPE_IP*/ == mEditDevice.getRegMode()){
							mAddressEditText.setText(mEditDevice.getAddress());
							mDeviceAliasEditText.setText(mEditDevice.getAliaName());
						}else{
							mDeviceAliasEditText.setText("");
							mAddressEditText.setText("");
						}
							
						mDbarCodeBtn.setVisibility(View.GONE);
						mRegisterType = 1; //DevInfo.REGISTER_TYPE_IP;						
						mDeviceAliasTableRow.setVisibility(View.GONE);
						mTableRow.setVisibility(View.VISIBLE);
						// Skipped right after setComponentValuesByDevice, so an edited device
						// keeps its saved port.
						if(isSpinnerSetPort()){
							mPortEditText.setText(DEFAULT_PORT);
						}
						mAddressTextView.setText(R.string.kAddress);
						break;
					case 2:
						
						if(mEditDevice != null && 2 /*DevInfo.REGISTER_TYPE_IPSERVER*/ == mEditDevice.getRegMode()){
							mDeviceAliasEditText.setText(mEditDevice.getAliaName());
							mAddressEditText.setText(mEditDevice.getDDNSAddress());
						}else{
							mDeviceAliasEditText.setText("");
							mAddressEditText.setText("");
						}
						
						mDbarCodeBtn.setVisibility(View.GONE);
						mTableRow.setVisibility(View.GONE);
						mDeviceAliasTableRow.setVisibility(View.VISIBLE);
						mDeviceAliasTitle.setText(R.string.kDeviceIdentity);
						mRegisterType = 2;//DevInfo.REGISTER_TYPE_IPSERVER;
						mAddressTextView.setText(R.string.kServerAddress);
						break;
				}
				// set spinner set port flag
				setSpinnerSetPort(true);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		};
		
		mRegisterTypeSpinner.setOnItemSelectedListener(mSpinnerListener);
		
		// Acts according to the current frame. In add or modify it validates and saves. From the
		// list or info frame it only moves to the add or modify form. On the activation page it
		// runs the activation.
		mAddSaveEditButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AppManager.getInstance().getMainActivity().hideSoftInputWindow();
				DeviceFrameEnum mOldDeviceFrame = getCurrentDeviceFrame();
				// Adding is refused once 256 devices are saved; the message is InfoManager's error
				// text for that ID.
				if(mOldDeviceFrame == DeviceFrameEnum.ADD_EDIT && 
						AppManager.getInstance().getDeviceList().size() >= 256){
					String error = InfoManager.getInstance().getErrorStringByID(8041);
					CustomToast.makeText(SettingsDeviceFragment.this.getActivity(), error, 0).show();
					return;
				}else if(mOldDeviceFrame == DeviceFrameEnum.ADD_EDIT || 
						mOldDeviceFrame == DeviceFrameEnum.MODIFY_EDIT){
					String deviceName = mDeviceNameEditText.getText().toString().trim();
					// IP mode saves an empty alias; HiDDNS and IP server take it from the alias
					// field.
					String deviceAliasName = "";
					if(mRegisterType == 1 /*DevInfo.REGISTER_TYPE_IP*/){
						deviceAliasName = "";
					}else if(mRegisterType == 0 /*DevInfo.REGISTER_TYPE_HIDDNS*/
							|| mRegisterType == 2 /*DevInfo.REGISTER_TYPE_IPSERVER*/){
						deviceAliasName = mDeviceAliasEditText.getText().toString().trim();
					}
					String address = mAddressEditText.getText().toString().trim();
					// In IP mode the port comes from the field, unless the field is empty, in
					// which case it is 8000. HiDDNS saves 80 and IP server saves 7071, whatever
					// the hidden port field holds.
					int port = Integer.valueOf(DEFAULT_PORT);
					if(1 /*DevInfo.REGISTER_TYPE_IP*/ == mRegisterType){
						if(mPortEditText.getText().toString() != null
								&& !mPortEditText.getText().toString().equals("")){
							port = Integer.valueOf(mPortEditText.getText().toString());
						}
					}else if(mRegisterType == 0/*DevInfo.REGISTER_TYPE_HIDDNS*/){
						// use 80 port as default ddns port
						port = 80;
					}else if(2/*DevInfo.REGISTER_TYPE_IPSERVER*/ == mRegisterType ){
						port = 7071;
					}
					
					String userName = mUserNameEditText.getText().toString();
					String password = mPasswordEditText.getText().toString();
					
					// Validation gets the raw port field text, so an empty port field is rejected
					// even in modes that save a fixed port.
					String infoError = checkDeviceInfo(deviceName, deviceAliasName,
							mRegisterType, address, mPortEditText.getText().toString(), 
							userName, password);
					if(infoError != null){
						CustomToast.makeText(getMainActivity(), infoError, 0).show();
						return;
					}				
					
					DeviceInfo4500 tempDeivce = new DeviceInfo4500(deviceName, 
							deviceAliasName, mRegisterType, address, port, 
							userName, password);
					// An ID of -1 marks a new device. Modify keeps the stored ID, which routes the
					// name check below to the variant that is given mEditDevice.
					if(mOldDeviceFrame == DeviceFrameEnum.MODIFY_EDIT){
						tempDeivce.setID(mEditDevice.getID());
					}else{
						tempDeivce.setID(-1);
					}
					// check device name 
					if(tempDeivce.getID() > -1){
						// Existing devices are checked with isModifyDeviceNameExist, given
						// mEditDevice; new ones with deviceNameExist. Either duplicate shows the
						// same error and stops the save.
						if(mDeviceManager.isModifyDeviceNameExist(tempDeivce.getName(), mEditDevice)){
							String error = InfoManager.getInstance().getErrorStringByID(8031);
							CustomToast.makeText(getMainActivity(), error, 0).show();
							return;
						}
					}else{
						if(mDeviceManager.deviceNameExist(tempDeivce.getName())){
							String error = InfoManager.getInstance().getErrorStringByID(8031);
							CustomToast.makeText(getMainActivity(), error, 0).show();
							return;
						}
					}					
					// Checked only after the name checks pass. A match shows an error and leaves
					// the frame unchanged.
					boolean isExist = mDeviceManager.isDeviceExist(tempDeivce);					
					if(isExist){	
						String error = InfoManager.getInstance().getErrorStringByID(8040);	
						CustomToast.makeText(getMainActivity(), error, 0).show();						
					}else{
						boolean isAddAction = false;
						boolean isNeedDelete = false;
						if(mOldDeviceFrame == DeviceFrameEnum.MODIFY_EDIT){
							isAddAction = false;
							// Asked before any field of mEditDevice changes, so it compares the
							// stored values with the new ones in tempDeivce. The device is then
							// updated in place, and only the fields for the chosen mode are
							// written.
							isNeedDelete = mEditDevice.isNeedDeleteOldDevice(tempDeivce);
							mEditDevice.setName(deviceName);							
							mEditDevice.setRegMode(mRegisterType);
							if(mRegisterType == 1/*DevInfo.REGISTER_TYPE_IP*/){
								mEditDevice.setAddress(address);
								mEditDevice.setPort(port);
							}else if(mRegisterType == 0/*DevInfo.REGISTER_TYPE_HIDDNS*/
									|| mRegisterType == 2/*DevInfo.REGISTER_TYPE_IPSERVER*/){
								mEditDevice.setAliasName(deviceAliasName);
								mEditDevice.setDDNSAddress(address);
							}
							mEditDevice.setUserName(userName);
							mEditDevice.setPassword(password);							
							setComponentValuesByDevice(mEditDevice);
						}else{
							isAddAction = true;
							isNeedDelete = false;
							// A new device becomes mEditDevice before the frame change, because
							// READ_FRAME reads its activation status.
							mEditDevice = tempDeivce;
							setComponentValuesByDevice(tempDeivce);
						}						
						// The form switches to READ_FRAME before the save task starts; the task
						// switches to it again when done.
						updateFrameBySaveOrCancel(true, mOldDeviceFrame);
						SaveAsyncTask saveTask = new SaveAsyncTask(mEditDevice, isNeedDelete, isAddAction);							
						// doInBackground runs off the UI thread; onPreExecute and onPostExecute
						// run on it.
						saveTask.execute(null, null, null);	
					}
				}else if(mOldDeviceFrame == DeviceFrameEnum.LIST_FRAME ||
						mOldDeviceFrame == DeviceFrameEnum.READ_FRAME){
					if(mOldDeviceFrame == DeviceFrameEnum.LIST_FRAME){
						// With the device cleared before entering the add form, the spinner
						// listener clears the alias and address instead of copying an old device's
						// values.
						mEditDevice = null;
					}
					updateFrameBySaveOrCancel(true, mOldDeviceFrame);
				}else if(mOldDeviceFrame == DeviceFrameEnum.ACTIVATE_DEVICE){
					// Works on mEditDevice with the wait dialog. The result comes back through
					// mActivateDeviceStatusListener, which was attached when this frame was
					// entered.
					mActivateDeviceControl.executeActivate(mWaitDialog,mEditDevice);
				}					
			}			
		});
		
		mCancleButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AppManager.getInstance().getMainActivity().hideSoftInputWindow();
				// Where cancel leads depends only on the current frame.
				updateFrameBySaveOrCancel(false, getCurrentDeviceFrame());
			}			
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes AppManager's device list directly. This holds
				// because refreshListData builds the rows in that same order.
				mEditDevice = AppManager.getInstance().getDeviceList().get(position);				
				// The frame is set before the fields are filled, because updatedeviceFrame reads
				// only mEditDevice, not the form.
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				setComponentValuesByDevice(mEditDevice);
				mStartLiveButton.setVisibility(View.VISIBLE);
			}			
		});
		
		mStartLiveButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Devices with status 0 (not activated) go to the activation page instead of live
				// view.
				if(mEditDevice.getActivateStatus() == 0){ // not activated
					updatedeviceFrame(DeviceFrameEnum.ACTIVATE_DEVICE);
				}else{
					startLiveButtonAciton();
				}				
			}
		});
		
		mDbarCodeBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Starts CaptureActivity. The button is visible only in HiDDNS mode.
				Intent intent = new Intent();
				intent.setClass(getMainActivity(), CaptureActivity.class);
				getMainActivity().startActivity(intent);
			}
			
		});
		
		mActivateDeviceStatusListener = new ActivateDeviceControl.ActivateDeviceStatusListener(){
			@Override
			public void onActivateStatus(int result) {
				// Returns to the info frame first, which also detaches this listener, then reports
				// the result. 1 shows the already-activated message; 0 shows the success message
				// and reloads the form from mEditDevice; other values show nothing.
				updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
				if(1 == result){ // already activate
					CustomToast.makeText(getActivity(), R.string.kAlreadyActivate, 0).show();
				}else if(result == 0 /*ActivateDeviceControl.ACTIVATE_RESULT_SUCC*/){
					CustomToast.makeText(getActivity(), R.string.kActivateSuccessful, 0).show();
					// set page value by device
					setComponentValuesByDevice(mEditDevice);
				}
			}
		};
	}
		
	/**
	 * Saves mEditDevice as the live screen target through the window control, then switches the
	 * main index to the live view entry.
	 */
	private void startLiveButtonAciton(){
		getMainActivity().getWindowControl().saveLiveScreenStatus(mEditDevice);
		getMainActivity().setIndexBG(R.id.id_main_index_live, false);
	}
	
	/**
	 * Checks the fields in a fixed order and returns the first error text, or null if all pass.
	 * The order is: name, address (with a separate error for IP mode), the alias for HiDDNS and IP
	 * server, port presence, port range, user name and password. For example, an empty name
	 * together with an empty address gives only the name error.
	 */
	private String checkDeviceInfo(String deviceName, String deviceAliasName, int registerType, 
			String address, String port, String userName, String password){
		String checkErrorString = null;
		InfoManager infoManager = InfoManager.getInstance();
		if(deviceName == null || deviceName.equals("")){
			// device name can't be null
			checkErrorString = infoManager.getErrorStringByID(8030);
		}else if(address == null || address.equals("")){
			// address can't be null
			if(1 /*DevInfo.REGISTER_TYPE_IP*/ == registerType){
				checkErrorString = infoManager.getErrorStringByID(8032);
			}else{
				checkErrorString = infoManager.getErrorStringByID(8033);
			}
		}else if(1 != registerType){
			if(registerType == 0 /*DevInfo.REGISTER_TYPE_HIDDNS*/){
				if(deviceAliasName == null || deviceAliasName.equals("")){
					// ddns name has to be input
					checkErrorString = infoManager.getErrorStringByID(8034);
				}
			}else if(registerType == 2 /*DevInfo.REGISTER_TYPE_IPSERVER*/){
				if(deviceAliasName == null || deviceAliasName.equals("")){
					// device identity has to be input
					checkErrorString = infoManager.getErrorStringByID(8035);
				}
			}
		}
		
		if(checkErrorString == null){
			// port can't be null
			if(port == null || port.equals("")){
				checkErrorString = infoManager.getErrorStringByID(8036);
			}else{
				// port should be in 1-65535
				int portValue = Integer.valueOf(mPortEditText.getText().toString());
				// A port of 0 or 65536 fails here; 1 and 65535 pass.
				if(portValue < 1 || portValue > 65535){
					checkErrorString = infoManager.getErrorStringByID(8039);
				}else{
					if(userName == null || userName.equals("")){
						// user name can't be null
						checkErrorString = infoManager.getErrorStringByID(8037);
					}else{
						if(password == null || password.equals("")){
							// password can't be null
							checkErrorString = infoManager.getErrorStringByID(8038);
						}
					}
				}
			}
		}
		
		return checkErrorString;
	}
	
	private DeviceFrameEnum getCurrentDeviceFrame(){
		return mCurrentDeviceFrame;
	}
	
	
	// custom Spinner adapter,in order the the page become more small, set the text size
	private class CustomSpinnerAdapter extends ArrayAdapter<String>{
		/**
		 * Keeps the label array so both views can index it by position.
		 */
		String[] items = new String[] {};
		Context context;
		public CustomSpinnerAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			this.context = context;
		}
		
        /**
         * Reuses convertView when one is given and sets the label size in pixels from a dimension
         * resource. getDimension already returns pixels for the screen, so COMPLEX_UNIT_PX applies
         * the size without scaling it again.
         */
        @Override
       public View getDropDownView(int position, View convertView, ViewGroup parent) {
	       if (convertView == null) {
	    	  LayoutInflater inflater = LayoutInflater.from(context);
	   	      convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);	   	   
	       }
	   
	       TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
	       tv.setText(items[position]);
	       tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_textsize_device_editview));
	       return convertView;
        }

        /**
         * Same as the drop-down view, but inflated from the plain spinner item layout for the
         * closed spinner.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	           LayoutInflater inflater = LayoutInflater.from(context);
	           convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
	        }
	
	        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
	        tv.setText(items[position]);
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_textsize_device_editview));
	        return convertView;
        }
	}
	
	/**
	 * Form states; updatedeviceFrame gives each its own views, and updateFrameBySaveOrCancel fixes
	 * the moves between them.
	 */
	public enum DeviceFrameEnum{
		LIST_FRAME,
		READ_FRAME,
		ADD_EDIT,
		MODIFY_EDIT,
		ACTIVATE_DEVICE
	}
	
	/**
	 * Read only by the IP case of the spinner listener.
	 */
	private void setSpinnerSetPort(boolean isWake){
		mSpinnerSetPort = isWake;
	}
	
	private boolean isSpinnerSetPort(){
		return mSpinnerSetPort;
	}
	
	/**
	 * Logs in and stores the device off the UI thread while the wait dialog is shown. The add path
	 * logs in and then adds. The modify path logs out first, then either replaces the stored
	 * device or updates it.
	 */
	private class SaveAsyncTask extends AsyncTask<Object, Object, Object>{

		private DeviceInfo4500 mDeviceInfo;
		private boolean mIsNeedDelete;
		private boolean mIsAddAction;
		
		/**
		 * The third argument is stored as the add flag: true takes the add path in doInBackground.
		 */
		public SaveAsyncTask(DeviceInfo4500 device, boolean isNeedDelete, boolean isModify){
			mDeviceInfo = device;
			mIsNeedDelete = isNeedDelete;
			mIsAddAction = isModify;
		}
		
		@Override
		protected void onPreExecute() {
			mWaitDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			LoginDeviceUpdateStruct struct;
			if(!mIsAddAction){
				// Logs out before anything changes, so the login below starts a new session.
				mDeviceInfo.logout();
				if(mIsNeedDelete){
					// When isNeedDeleteOldDevice said so, the stored device is removed by ID,
					// renewed and added back before logging in.
					mDeviceManager.removeDevice(mDeviceInfo.getID());
					mDeviceInfo.reNewDevice();
					mDeviceManager.addDevice(mDeviceInfo);										
					struct = mDeviceInfo.login(true);					
				}else{
					struct = mDeviceInfo.login(true);
					// Logs in first so the channel list can be rebuilt from the login result; this
					// happens only when the login succeeded and reports that the channels need
					// updating.
					mDeviceManager.modifyDevice(mDeviceInfo);						
					if(struct.isLoginSuccess() && struct.isNeedUpdateChannelList()){						
						AppManager.getInstance().getDbEngine().reCreateDeviceChannels(mDeviceInfo);
					}
				}
			}else{
				struct = mDeviceInfo.login(true);
				mDeviceManager.addDevice(mDeviceInfo);				
			}
			// The login result is handed to onPostExecute.
			return struct;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Refreshes the channel index data and the device list, shows the new channel count
			// and saves the register mode for the next add form. Only then does it dismiss the
			// dialog and switch to READ_FRAME.
			ChannelIndexControl.updateOnLineDeviceMark();
			LoginDeviceUpdateStruct struct = (LoginDeviceUpdateStruct)result;
			mStartLiveButton.setEnabled(true);
			mStartLiveButton.setVisibility(View.VISIBLE);
			ChannelIndexControl.createChannelIndexData();
			AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
			AppManager.getInstance().getMainActivity().getChannelIndexControl().setUpdateChannelNameCallBack(mDeviceInfo);
			refreshListData();
			mChannelNumEditText.setText("" + mDeviceInfo.getChannelVector().size());
			LocalConfigUtil.getInstance().saveThisRegMode(mDeviceInfo.getRegMode());
			mWaitDialog.dismiss();
			updatedeviceFrame(DeviceFrameEnum.READ_FRAME);
			// A failed login with an error code other than -1 is reported. Code 250 opens the
			// activation dialog, whose confirm enters the activation page; any other code shows
			// InfoManager's text for it. Otherwise a device with the default user name and
			// password gets a warning.
			if(!struct.isLoginSuccess() && struct.getLastNetErrorCode() != -1){//login failed
				if(250 == struct.getLastNetErrorCode()){ // need to activate
					ActivateDeviceDialogBuilder.createDialog(getMainActivity(), new ActivateDeviceListener(){
						@Override
						public void onActivate() {
							updatedeviceFrame(DeviceFrameEnum.ACTIVATE_DEVICE);
						}						
					}).show();
				}else{
					String error = InfoManager.getInstance().getErrorStringByID(struct.getLastNetErrorCode());	
					CustomToast.makeText(getMainActivity(), error, 1).show();
				}
			}else if(mDeviceInfo.getUserName().equals(DEFAULT_USERNAME) 
					&& mDeviceInfo.getPassword().equals(DEFAULT_PASSWORD)){
				// warn about default password
				CustomToast.makeText(getMainActivity(), R.string.kDefaultPasswordWarning, 1).show();
			}
		}			
	}
	
	/**
	 * Exposes the alias field to other classes.
	 */
	public EditText getDeviceAliasEditText(){
		return mDeviceAliasEditText;
	}
}
