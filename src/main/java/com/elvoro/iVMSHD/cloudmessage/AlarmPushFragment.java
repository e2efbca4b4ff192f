/*
 * Shows the device list with a push on/off button per device and runs the enable or disable
 * sequence off the UI thread. onCreateView inflates the layout and creates the shared list and
 * Handler. findViews then wires the adapter, fills the list from AppManager and registers one
 * device-update listener with both the device manager and the main activity; that listener posts
 * refreshListData through the Handler. The adapter reads the same ArrayList the fragment refills,
 * so a refresh only needs notifyDataSetChanged. Tapping a row starts an AsyncTask that checks GCM
 * support and the token, changes the push address on the device, adds or removes the device at
 * DDNS and saves the flag; onPostExecute hides the spinner, syncs the button and shows a toast for
 * the result.
 */
package com.elvoro.iVMSHD.cloudmessage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.activity.MainActivity;
import com.elvoro.iVMSHD.component.AlwaysMarqueeTextView;
import com.elvoro.iVMSHD.component.CustomToast;
import com.elvoro.iVMSHD.device.DeviceInfo4500;
import com.elvoro.iVMSHD.device.DeviceManager;
import com.elvoro.iVMSHD.fragment.BaseFragment;
import com.elvoro.iVMSHD.manager.AppManager;
import com.elvoro.iVMSHD.manager.InfoManager;

import java.util.ArrayList;

public class AlarmPushFragment extends BaseFragment
{
    /** 定义一个View对象 视图容器 *********/
    private RelativeLayout mViewParent;
    /** 布局服务类渲染UI 成View树 ***********/
    private LayoutInflater mLayoutInflater;
    /** 标题 ****************************/
    private TextView mTitle;
    /** 设备列表 ************************/
    private ListView mListView;
    /** 设备列表数据 ************************/
    private ArrayList<DeviceInfo4500> mDeviceList;
    /** 设置过程显示的圈 ****************/
    private View mProgressView;
    /** 适配器 *************************/
    private AlarmDeviceListAdapter mAdapter;
    /**
     * Created in onCreateView, so the Runnables posted to it run on the thread that built the
     * view.
     */
    private Handler mHandler;
    /**
     * Kept in a field because the same instance is given to both the device manager and the main
     * activity.
     */
    private DeviceManager.OnDeviceUpdateListener mDeviceListener;


    public static AlarmPushFragment newInstance()
    {
        AlarmPushFragment fragment = new AlarmPushFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false, so the layout is not added to the container here and the root is
        // returned for the fragment to attach.
        mViewParent = (RelativeLayout) inflater.inflate(R.layout.alarm_push_set_activity, container, false);
        // The list must exist before findViews, because the adapter takes this reference and keeps
        // it.
        mDeviceList = new ArrayList<DeviceInfo4500>();
        mHandler = new Handler();
        findViews();
        return mViewParent;
    }

    private void findViews()
    {
        /** 标题动态显示 ***********************/
        mTitle = (TextView) mViewParent.findViewById(R.id.cloudmessage_title);
        mTitle.setText(R.string.kAlarmPush);
        /** 设备列表 ***********************/
        mListView = (ListView) mViewParent.findViewById(R.id.cloudmessage_set_listview);
        /** 设置过程动画  *******************/
        mProgressView = mViewParent.findViewById(R.id.cloudmessage_set_progress_frame);
        /** 适配器 Adapter ************************/
        mAdapter = new AlarmDeviceListAdapter(getMainActivity(), mDeviceList);
        // The adapter is attached before the first refresh, so the notifyDataSetChanged in
        // refreshListData reaches the ListView.
        mListView.setAdapter(mAdapter);
        refreshListData();
        
        mDeviceListener = new DeviceManager.OnDeviceUpdateListener()
        {
            @Override
            public void onDeviceUpdate()
            {
                // Whatever thread calls onDeviceUpdate, the list is cleared, refilled and notified
                // on the Handler's thread, so the adapter never reads it while another thread
                // changes it.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshListData();
                    }
                });
            }
        };
        // Registering with both the device manager and the activity means an update from either
        // source refreshes the list.
        AppManager.getInstance().getDeviceManager().setDeviceUpdateListener(mDeviceListener);
        
        getMainActivity().setDeviceUpdateListener(mDeviceListener);
    }
    
    /**
     * Rebuilds the list in place from AppManager's device list. Assigning a new list to
     * mDeviceList would leave the adapter holding the old one, and the rows would stop changing.
     */
    private void refreshListData()
    {
    	mDeviceList.clear();
        mDeviceList.addAll(AppManager.getInstance().getDeviceList());
        // Guards a call made before the adapter exists; the list is still filled in that case.
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged(); 
        }
    }

    /**
     * Adapter over the fragment's device list. Each row shows the device name, an online or
     * offline icon and a push button whose selected state follows the device's push flag.
     */
    public class AlarmDeviceListAdapter extends BaseAdapter
    {
        private ArrayList<DeviceInfo4500> mDataList;

        public AlarmDeviceListAdapter(MainActivity context,
                ArrayList<DeviceInfo4500> datalist)
        {
            super();
            mDataList = datalist;
            // Writes the fragment's inflater field, so getView only works once the adapter has
            // been constructed.
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return (mDataList == null ? -1 : mDataList.size());
        }

        @Override
        public DeviceInfo4500 getItem(int position)
        {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the id, since the devices carry no stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused as they are; bindItemView then resets the text, icon,
            // button state and click listener, so no state from an earlier position remains.
            View view = convertView;
            if (view == null)
            {
                view = mLayoutInflater.inflate(
                        R.layout.alarm_push_devicelist_item_layout, parent, false);
            }
            view = bindItemView(view, position);
            return view;
        }

        private View bindItemView(View view, int position)
        {
            if (mDataList == null || mDataList.size() < 1)
            {
                return null;
            }
            final LinearLayout containerLayout = (LinearLayout) view
                    .findViewById(R.id.cloudmessage_set_button_container);
            final ImageView icon = (ImageView) view
                    .findViewById(R.id.cloudmessage_set_icon);
            final Button setButton = (Button) view
                    .findViewById(R.id.cloudmessage_set_button);

            // A new listener is set on every bind, so a recycled row acts on the device now shown
            // rather than the one it held before. The click target is the row container, and the
            // button only shows the state.
            containerLayout.setOnClickListener(new ContainerClickListener(setButton, position));
            
            final AlwaysMarqueeTextView textview = (AlwaysMarqueeTextView) view
                    .findViewById(R.id.cloudmessage_set_devicetextview);  
            DeviceInfo4500 curDevice = mDataList.get(position);
            textview.setText(curDevice.getName());
            // Only a flag equal to CLOUDMESSAGE_OPEN (1) selects the button. CLOUDMESSAGE_CLOSE
            // (0) or any other value leaves it unselected.
            if (CloudConstant.CLOUDMESSAGE_OPEN == curDevice.getMsgPushRcvFlag())
            {
                setButton.setSelected(true);
            } 
            else
            {
                setButton.setSelected(false);
            }  
            // The icon only reflects isOnLine(); offline devices can still be toggled, because
            // onClick checks the phone's network, not the device's.
            if (curDevice.isOnLine())
            {
                icon.setBackgroundResource(R.drawable.list_device);
            }
            else
            {
                icon.setBackgroundResource(R.drawable.list_device_offline);
            }
            return view;
        }

        /**
         * Captures the row's button and device when the row is bound. The device is taken from the
         * list at that moment, not looked up again on click.
         */
        private class ContainerClickListener implements View.OnClickListener
        {
            private Button setButton;
            private DeviceInfo4500 device;

            public ContainerClickListener(Button button, int index)
            {
                setButton = button;
                device = mDataList.get(index);
            }

            @Override
            public void onClick(View v)
            {
                // With no network, only a toast is shown; no task starts and the spinner stays
                // hidden.
                if (!getMainActivity().isNetWork())
                {
                    CustomToast.makeText(mLayoutInflater.getContext(),
                            R.string.kErrorNetworkNotReachable,
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Shown before the task starts. Every return path of doInBackground reaches
                    // onPostExecute, which hides it again.
                    mProgressView.setVisibility(View.VISIBLE);
                    new AsyncTask<Object, Object, SET_ERROR_TYPE>()
                    {
                        @Override
                        protected SET_ERROR_TYPE doInBackground(Object... arg0)
                        {

                            // The checks run in order: GCM support, then the Google register id,
                            // then the device call. Each early return skips all later network
                            // work.
                            if (!CloudUtil.isDeviceSupportGCM(getMainActivity()))
                            {
                                return SET_ERROR_TYPE.NO_SUPPORT_GCM;
                            }

                            String token = NetWorkManager.getInstance()
                                    .getRegisterIdFromGoogle();
                            if (TextUtils.isEmpty(token))
                            {
                                return SET_ERROR_TYPE.NO_REGISTER_ID;
                            }

                            // The current flag chooses the direction. If push is open, it is
                            // turned off with registerPushAddressToDevice(device, false); any
                            // other flag takes the enable path with true.
                            if (CloudConstant.CLOUDMESSAGE_OPEN == device
                                    .getMsgPushRcvFlag())
                            {
                                int result = NetWorkManager.getInstance()
                                        .registerPushAddressToDevice(device, false);
                                switch (result)
                                {
                                // A result of -1 maps to NETWORK_ERROR and 0 to a device failure.
                                // Any other value counts as success and goes on to the DDNS step.
                                case -1:
                                {
                                    // 断网
                                    return SET_ERROR_TYPE.NETWORK_ERROR;
                                }
                                case 0:
                                {
                                    // 关闭失败
                                    return SET_ERROR_TYPE.REGISTER_DEVICE_FAIL;
                                }
                                default:
                                {
                                    // 关闭成功
                                    boolean isSucc = NetWorkManager
                                            .getInstance().addOrDeleteOneDeviceToDDNS(
                                                    device,
                                                    CloudConstant.DELETE_DEVICE_TO_DDNS);
                                    // If DDNS removal fails, the device-side change stays in place
                                    // and the flag is left at OPEN, so the button still shows on.
                                    if (!isSucc)
                                    {
                                        return SET_ERROR_TYPE.UNREGISTER_DDNS_FAIL;
                                    }
                                    else
                                    {
                                        // The flag is changed and saved through modifyDevice only
                                        // after both the device and DDNS steps succeed.
                                        device.setMsgPushRcvFlag(CloudConstant.CLOUDMESSAGE_CLOSE);
                                        AppManager.getInstance()
                                                .getDeviceManager()
                                                .modifyDevice(device);
                                    }
                                    // Leaves the switch and goes on to the shared push-service
                                    // step after the branches.
                                    break;
                                }
                                }
                            }
                            else
                            {
                                // Enable path; it handles the result codes the same way as the
                                // disable path: -1 network, 0 failure, anything else success.
                                int result = NetWorkManager.getInstance()
                                        .registerPushAddressToDevice(device, true);
                                switch (result)
                                {
                                case -1:
                                {
                                    // 断网
                                    return SET_ERROR_TYPE.NETWORK_ERROR;
                                }
                                case 0:
                                {
                                    // 设置失败
                                    return SET_ERROR_TYPE.UNREGISTER_DEVICE_FAIL;
                                }
                                default:
                                {
                                    boolean isSucc = NetWorkManager
                                            .getInstance().addOrDeleteOneDeviceToDDNS(
                                                    device,
                                                    CloudConstant.ADD_DEVICE_TO_DDNS);
                                    // When DDNS registration fails, the push address just set on
                                    // the device is removed again. The return value of that undo
                                    // is not checked before REGISTER_DDNS_FAIL is returned.
                                    if (!isSucc)
                                    {
                                        NetWorkManager
                                                .getInstance()
                                                .registerPushAddressToDevice(
                                                        device,
                                                        false);
                                        return SET_ERROR_TYPE.REGISTER_DDNS_FAIL;
                                    }
                                    else
                                    {
                                        // OPEN is saved only once the device and DDNS
                                        // registrations have both succeeded.
                                        device.setMsgPushRcvFlag(CloudConstant.CLOUDMESSAGE_OPEN);
                                        AppManager.getInstance()
                                                .getDeviceManager()
                                                .modifyDevice(device);
                                        break;
                                    }
                                }
                                }
                            }

                            // Runs after a successful toggle in either direction.
                            // registerToPushService(2, true) is called only while AppManager
                            // reports at least one device with push open; otherwise nothing is
                            // done here.
                            if (AppManager.getInstance()
                                    .isHaveCloudMessageOpen())
                            {
                                NetWorkManager.getInstance()
                                        .registerToPushService(
                                                2,
                                                true);
                            }
                            return SET_ERROR_TYPE.SUCC;
                        }

                        @Override
                        protected void onPostExecute(SET_ERROR_TYPE result)
                        {
                            // onPostExecute runs on the UI thread, so the spinner and views can be
                            // changed here.
                            mProgressView.setVisibility(View.INVISIBLE);
                            mAdapter.notifyDataSetChanged();

                            // The button is set from the saved flag, so on failure it falls back
                            // to the unchanged state and on success shows the new one.
                            if (device.getMsgPushRcvFlag() == CloudConstant.CLOUDMESSAGE_OPEN)
                            {
                                setButton.setSelected(true);
                            } 
                            else
                            {
                                setButton.setSelected(false);
                            }
                            
                            switch (result)
                            {
                            case NO_SUPPORT_GCM:
                            {
                                // Unlike the other cases, this text comes from InfoManager by
                                // numeric error id rather than from a string resource.
                                String error = InfoManager.getInstance()
                                        .getErrorStringByID(8100);
                                CustomToast.makeText(getMainActivity(), error,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case NO_REGISTER_ID:
                            {
                                CustomToast
                                        .makeText(
                                                getMainActivity(),
                                                R.string.kErrorNotificationGetToken,
                                                Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case NETWORK_ERROR:
                            {
                                // 断网
                                CustomToast.makeText(
                                        getMainActivity(),
                                        R.string.kNetDvrErrorNetworkConnectFail,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case REGISTER_DDNS_FAIL:
                            {
                                // 订阅ddns服务失败
                                CustomToast
                                        .makeText(
                                                getMainActivity(),
                                                R.string.kErrorNotificationDdnsServerRegDevice,
                                                Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case UNREGISTER_DDNS_FAIL:
                            {
                                // 取消ddns失败
                                CustomToast
                                        .makeText(
                                                getMainActivity(),
                                                R.string.kErrorNotificationDdnsServerUnregDevice,
                                                Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Failing to turn push on or off at the device both show the same
                            // toast.
                            case REGISTER_DEVICE_FAIL:
                            case UNREGISTER_DEVICE_FAIL:
                            {
                                CustomToast.makeText(
                                        getMainActivity(),
                                        R.string.kNetDvrErrorNoSupport,
                                        Toast.LENGTH_SHORT).show();

                                break;
                            }
                            // Success shows no toast; the changed button state is the only
                            // feedback.
                            case SUCC:
                            {
                                //设置成功
                                break;
                            }
                            }
                        }
                    }.execute(null, null, null);
                }
            }
        }

    }

    /**
     * Results of the background task. onPostExecute maps each value other than SUCC to one toast.
     */
    private enum SET_ERROR_TYPE
    {
        REGISTER_DDNS_FAIL, UNREGISTER_DDNS_FAIL, NETWORK_ERROR, REGISTER_DEVICE_FAIL, UNREGISTER_DEVICE_FAIL, NO_SUPPORT_GCM, NO_REGISTER_ID, SUCC
    }
}
