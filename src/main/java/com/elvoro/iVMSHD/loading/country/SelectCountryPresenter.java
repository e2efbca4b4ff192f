/*
 * Shows the continents and their countries in a full-screen popup and turns a pick into either a
 * first save or a region change. A child click marks one country in the shared
 * RegionSelectPresenter list, keeps its value and Oblatix code, and reports a change to the
 * listener. SaveCountryTask stores the pick, connects DDNS and runs the Oblatix init.
 * ChangeCountryTask, started from a confirm dialog, looks up the new region servers, resets
 * devices and push when the server address changes, and stores the new settings. Both tasks show a
 * waiting dialog before their work and dismiss it afterwards.
 */
package com.elvoro.iVMSHD.loading.country;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvoro.core.base.presenter.BaseActivityPresenter;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.custom.ModuleConstant;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.init.OBLATIXInitControl;
import com.elvoro.iVMSHD.contents.setting.RegionSelectPresenter;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.api.DeviceConnection.DeviceCredentials;
import com.elvoro.module.business.cloudmessage.CloudMessageManager;
import com.elvoro.module.business.cloudmessage.registration.GcmHelper;
import com.elvoro.module.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.AppSettings;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.play.group.window.loading.LoadingView;
import com.elvoro.view.contents.play.group.window.loading.SwapLoadingRenderer;
import com.elvoro.view.contents.setting.region.CountryExpandableListAdapter;
import com.elvoro.view.outInter.entity.UIHikContinent;
import com.elvoro.view.outInter.entity.UIHikCountry;
import com.elvoro.view.string.ErrorStrManager;

import java.util.List;

/**
 * 选择国家/地区的显示出来
 */
public class SelectCountryPresenter extends BaseActivityPresenter {

    /**
     * Shows the country list in a full-screen popup, keeps the chosen country value and Oblatix
     * code, and runs the save or change work off the main thread behind a waiting dialog.
     */
    private Context                  mContext                = null;

    /**
     * List inside the popup; its groups are continents and its children are countries.
     */
    private ExpandableListView       mCountryListView        = null;

    private CountryExpandableListAdapter mCountryAdapter             = null;

    /**
     * Position of the one open group, or -1 when none is open; the group click handler keeps at
     * most one group expanded.
     */
    private int                      mExpandedGroupPosition  = -1;

    /**
     * Waiting dialog. Each showWaiting replaces it, and both tasks dismiss it in onPostExecute.
     */
    protected CustomDialog mDialog;

    public PopupWindow               mPopupWindow            = null;

    private ViewGroup                mActivityRootView       = null;

    private OnCountrySetListener     mCountrySetListenerOut  = null;

    /**
     * -1 until a child click or showCountryList sets it; SaveCountryTask stores it as it is.
     */
    private int                      mSelectedCountryValue   = -1;

    /**
     * Set by child clicks; both tasks read it when they store settings.
     */
    private int                      mSelectedOblatixCountryValue = -1;

    private ImageView mGoback;

    /**
     * Views and listeners are set up at once, so the popup already exists before the first
     * showCountryList call.
     */
    public SelectCountryPresenter(Activity context, ViewGroup activityRoot) {

        mContext = context;
        mActivityRootView = activityRoot;

        findViews();

        setListener();
    }

    /**
     * Confirm starts the change in the background and closes the popup. Cancel puts the selected
     * mark back on the old country, so the list again matches the stored setting.
     */
    private void confirmChangeCountry(final int oldCountryValue, final int newCountryValue,
            final int oldContryOblatixValue, final int newOblatixCountryValue) {

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

        builder.setTitle(R.string.kPrompt);

        builder.setMessage(R.string.kChangeCountryConfirm);

        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // Run on the thread pool, so the task does not wait behind other AsyncTasks on the
                // default serial executor.
                new ChangeCountryTask(oldCountryValue, newCountryValue, oldContryOblatixValue, newOblatixCountryValue)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                mPopupWindow.dismiss();
            }
        });

        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                List<UIHikContinent> continentList = RegionSelectPresenter.getInstance().getContinentList();
                // Every country is cleared first, so at most the old country ends up marked.
                for (UIHikContinent continent : continentList) {
                    List<UIHikCountry> countryList = continent.getCountryList();
                    for (UIHikCountry country : countryList) {
                        country.setSelected(false);

                        // A country is matched on both its value and its Oblatix code, since one
                        // country value can appear with different Oblatix codes.
                        if (country.getValue() == oldCountryValue && country.getOblatixCode() == oldContryOblatixValue) {
                            country.setSelected(true);
                        }
                    }
                }
                // Redraws the list so the restored mark shows.
                mCountryAdapter.notifyDataSetChanged();
            }
        });

        builder.create().show();
    }

    /**
     * Offers only a confirm button; confirming forwards to onExitAPPAfterContryChange.
     */
    private void confirmExitAfterChangeCountry() {

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

        builder.setTitle(R.string.kPrompt);

        builder.setMessage(R.string.kChangeRegionConfirm);

        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // Relies on a listener set through setOnCountryListener; no null check is made
                // here.
                mCountrySetListenerOut.onExitAPPAfterContryChange();
            }
        });

        builder.create().show();
    }

    private void createLoadingView(LoadingView loadingView) {

        // Black swap animation drawn by the loading view in the waiting dialog.
        SwapLoadingRenderer demo1 = new SwapLoadingRenderer.Builder(mContext).setColor(Color.BLACK).build();
        loadingView.setLoadingRenderer(demo1);
    }

    private void findViews() {

        // The popup content comes from its own layout, apart from the activity root it is shown
        // over.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.config_country_selected_popwindow, null);
        mCountryListView = (ExpandableListView) contentView.findViewById(R.id.country_expandablelistview);

        mGoback  = (ImageView) contentView.findViewById(R.id.base_left_button);
        
        // The adapter works on RegionSelectPresenter's continent list, so selected marks set on
        // those country objects show after notifyDataSetChanged.
        mCountryAdapter = new CountryExpandableListAdapter(mContext, RegionSelectPresenter.getInstance()
                .getContinentList());

        mCountryListView.setAdapter(mCountryAdapter);

        // Full screen and focusable, so the popup takes touch and key input while it is open; the
        // background drawable goes with the outside touch setting.
        mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * True when no DDNS address is stored yet or the new region's server differs. Example: a
     * stored empty address gives true whatever the new one is; a stored address equal to
     * ddnsServer gives false; a null ddnsServer with a stored address gives true.
     */
    private boolean isRegionServerAddrChanged(DeviceCredentials newServerBean) {

        String oldAddr = DdnsManager.getInstance().getAddress();
        String newAddr = newServerBean.ddnsServer;

        return TextUtils.isEmpty(oldAddr) || !oldAddr.equals(newAddr);
    }

    private void setListener() {

        mGoback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
            }
        });

        mCountryListView.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Example with group 2 open: clicking group 2 collapses it and sets -1; clicking
                // group 4 collapses 2, expands 4, scrolls to it and stores 4. Returning true stops
                // the list's own toggle, which would undo this.
                if (-1 == mExpandedGroupPosition) {
                    mCountryListView.expandGroup(groupPosition);
                    mCountryListView.setSelectedGroup(groupPosition);
                    mExpandedGroupPosition = groupPosition;
                } else if (groupPosition == mExpandedGroupPosition) {
                    mCountryListView.collapseGroup(mExpandedGroupPosition);
                    mExpandedGroupPosition = -1;
                } else {
                    mCountryListView.collapseGroup(mExpandedGroupPosition);
                    mCountryListView.expandGroup(groupPosition);
                    mCountryListView.setSelectedGroup(groupPosition);
                    mExpandedGroupPosition = groupPosition;
                }
                return true;
            }
        });

        mCountryListView.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Every mark is cleared so that exactly one country is selected after the click.
                List<UIHikContinent> continentList = RegionSelectPresenter.getInstance().getContinentList();
                for (UIHikContinent continent : continentList) {
                    List<UIHikCountry> countryList = continent.getCountryList();
                    for (UIHikCountry country : countryList) {
                        country.setSelected(false);
                    }
                }

                continentList = RegionSelectPresenter.getInstance().getContinentList();
                // Group and child positions index the same continent list the adapter shows.
                UIHikContinent continent = continentList.get(groupPosition);
                List<UIHikCountry> countrList = continent.getCountryList();

                UIHikCountry country = countrList.get(childPosition);

                country.setSelected(true);

                mSelectedCountryValue = country.getValue();

                mSelectedOblatixCountryValue = country.getOblatixCode();

                mCountryAdapter.notifyDataSetChanged();

                // The stored values tell a first setup apart from a change.
                int originCountryValue = AppSettings.getInstance().getCountryValue();

                int originOblatixCountryValue = AppSettings.getInstance().getOblatixCountryValue();

                // A negative stored value means no country is saved yet, so the popup closes at
                // once; when a country is already stored it stays open here.
                if (originCountryValue < 0)
                    mPopupWindow.dismiss();

                // Values of 0 or below are never reported, and nothing is reported without a
                // listener.
                if (null != mCountrySetListenerOut && mSelectedCountryValue > 0) {
                    // The activity is notified only when the value or the Oblatix code differs from
                    // what is stored, so picking the current country again changes nothing.
                    if (mSelectedCountryValue != originCountryValue || originOblatixCountryValue != mSelectedOblatixCountryValue) {
                        mCountrySetListenerOut.onCountryChangeInUI(mSelectedCountryValue, mSelectedOblatixCountryValue);
                    }
                }

                return true;
            }
        });

    }

    /**
     * Public way into the change flow; it only shows the confirm dialog, and the work starts when
     * the user confirms.
     */
    public void changeSelectedCountry(int oldCountryValue, int newCountryValue, int oldContryOblatixValue,
            int newOblatixCountryValue) {

        confirmChangeCountry(oldCountryValue, newCountryValue, oldContryOblatixValue, newOblatixCountryValue);
    }

    @Override
    protected void initData() {

        // Asks RegionSelectPresenter to build its list data for the country list.
        RegionSelectPresenter.getInstance().createListData();

    }

    @Override
    protected void initListener() {

    }

    public void saveSelectedCountryValue() {
        // Runs on the thread pool like the change task; the listener hears back in onPostExecute.
        new SaveCountryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setOnCountryListener(OnCountrySetListener listener) {
        this.mCountrySetListenerOut = listener;
    }

    public void showCountryList(int selectedCountryValue, int selectedOblatixCountryValue) {

        // Anchored at the bottom of the activity root; since the popup fills the screen, it covers
        // the root.
        mPopupWindow.showAtLocation(mActivityRootView, Gravity.BOTTOM, 0, 0);

        // Only the country value is stored in this field. mSelectedOblatixCountryValue keeps
        // whatever value it held before.
        mSelectedCountryValue = selectedCountryValue;

        // Marks the given country in the shared list before the list is redrawn.
        RegionSelectPresenter.getInstance().setSelectedCountry(selectedCountryValue, selectedOblatixCountryValue);

        // All groups are collapsed each time the popup opens.
        for (int i = 0; i < mCountryAdapter.getGroupCount(); i++)
            mCountryListView.collapseGroup(i);

        mCountryAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels any waiting dialog still showing before building a new one, so at most one is open
     * at a time.
     */
    public void showWaiting() {

        if (null != mDialog && mDialog.isShowing()) {
            mDialog.cancel();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.common_dialog_waiting_layout, null);
        
        LoadingView mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        createLoadingView(mLoadingView);
        mDialog = builder.setContentView(view).create();
        mDialog.show();
    }

    /**
     * onCountryChangeInUI comes from child clicks. onCountrySaveInUI comes after SaveCountryTask
     * ends or ChangeCountryTask succeeds. onExitAPPAfterContryChange comes from the exit confirm.
     */
    public interface OnCountrySetListener {

        void onCountrySaveInUI();

        void onCountryChangeInUI(int selectedCountryValue, int oblatixCode);

        void onExitAPPAfterContryChange();
    }

    /**
     * Moves the app to a new region in the background behind the waiting dialog. On success the
     * listener is asked to log in, then the exit confirm is shown; on failure the stored error
     * code is shown as a toast.
     */
    private class ChangeCountryTask extends AsyncTask<Void, Void, Boolean> {

        private int                    mNewCountryValue        = -1;

        private int                    mOldCountryValue        = -1;

        private int                    mNewOblatixCountryValue   = -1;

        private int                    mOldContryOblatixValue    = -1;

        /**
         * Filled in by queryRegionServers with the new region's DDNS and alarm servers.
         */
        private DeviceCredentials mRegionServerBean        = new DeviceCredentials();

        /**
         * Stays -1 unless the region lookup fails; it then takes LastErrorHolder's code for the
         * toast.
         */
        private int                    mErrorCode              = -1;

        public ChangeCountryTask(int oldCountryValue, int newCountryValue, int oldCountryOblatixValue,
                int newOblatixCountryValue) {
            mOldCountryValue = oldCountryValue;
            mNewCountryValue = newCountryValue;
            mOldContryOblatixValue = oldCountryOblatixValue;
            mNewOblatixCountryValue = newOblatixCountryValue;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // On success, mRegionServerBean holds the new region DDNS (ddnsServer) and alarm
            // (alarmServer) addresses.
            boolean isSuccess = DdnsManager.getInstance()
                    .queryRegionServers(mNewCountryValue, mRegionServerBean);

            if (isSuccess) {
                // 1. update device
                if (isRegionServerAddrChanged(mRegionServerBean)) {
                    // An empty stored address falls back to the center DDNS server, so the
                    // unbinding still targets a server.
                    String oldAddr = DdnsManager.getInstance().getAddress();
                    if(TextUtils.isEmpty(oldAddr)) {
                        oldAddr = ModuleConstant.DDNS_TYPE.getCenterDDNSServer();
                    }
                    // Devices are unbound from the old server and from the new one, and then the
                    // alarm hosts are cleared.
                    CloudMessageManager.getInstance().unbindAllDevices(oldAddr);
                    String newAddr = mRegionServerBean.ddnsServer;
                    CloudMessageManager.getInstance().unbindAllDevices(newAddr);
                    CloudMessageManager.getInstance().clearAlarmHosts();

                    List<LocalDevice> localDeviceList = LocalDeviceManager.getInstance().getDevices();
                    for (LocalDevice localDevice : localDeviceList) {
                        // Every local device is reset to message push flag 0. DDNS-registered
                        // devices also lose their domain name, because it belongs to the old
                        // server.
                        localDevice.setMsgPushFlag(0);
                        if (localDevice.getRegMode() == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                            localDevice.setDomainName("");
                        }
                        LocalDeviceManager.getInstance().updateDevice(localDevice, false);
                    }

                    // 2. clear notification
                    if(mOldCountryValue == HikOnlineConstant.CHINA_AREA_CODE) {
                        CustomApplication.getInstance().stopService(XMPPIntentService.createIntent());
                    }else{
                        String id = GcmHelper.fetchRegistrationId();
                        if (!TextUtils.isEmpty(id)) {
                            // 3. remove old device
                            CloudMessageManager.getInstance().unregisterPushToken(id);
                        }
                    }
                   
                    
                    // The cached push server is cleared only when the server address changed.
                    DdnsManager.getInstance().setPushServer(null);
                }

                if(mNewCountryValue != HikOnlineConstant.CHINA_AREA_CODE) {
                    // sender ids are updated regardless of whether the server changed
                    GcmHelper.prepareSenderIds();
                }
                
                // 4. update server
                DdnsManager.getInstance().setCountryValue(mNewCountryValue);
                DdnsManager.getInstance().setOblatixCountryValue(mSelectedOblatixCountryValue);
                // Address and alarm server are taken from the region lookup made at the start of
                // this method.
                DdnsManager.getInstance().setAddress(mRegionServerBean.ddnsServer);
                DdnsManager.getInstance().setAlarmServer(mRegionServerBean.alarmServer);

            } else {
                // On a failed lookup no setting is stored and no device is changed.
                mErrorCode = LastErrorHolder.getInstance().getCode();
            }

            // A successful change logs out the Oblatix account if one is logged in; this runs on
            // the background thread.
            if (isSuccess && OblatixAccountBusiness.getInstance().isLoggedIn()) {
                OblatixAccountBusiness.getInstance().logout(true);
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Closes the dialog that showWaiting opened in onPreExecute.
            mDialog.dismiss();

            // In the activity, onCountrySaveInUI starts the app login; the exit confirm is shown
            // right after it.
            if (result) {
                mCountrySetListenerOut.onCountrySaveInUI(); // 登录APP
                confirmExitAfterChangeCountry(); // 退出APP
            } else
                CustomToast.showLong(ErrorStrManager.getErrorString(mErrorCode));

        }

        @Override
        protected void onPreExecute() {

            showWaiting();
        }

    }

    /**
     * Saves the current selection on first setup. It stores the values, connects, starts DDNS
     * polling only if the connection succeeds, and always runs the Oblatix init before reporting
     * back.
     */
    private class SaveCountryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            DdnsManager.getInstance().setCountryValue(mSelectedCountryValue);
            DdnsManager.getInstance().setOblatixCountryValue(mSelectedOblatixCountryValue);
            boolean isConnected = DdnsManager.getInstance().connect();

            // A failed connect is not reported to the UI.
            if(isConnected) {
                LocalDeviceBusiness.getInstance().startDdnsPolling();
            }
            OBLATIXInitControl initControl = new OBLATIXInitControl();
            initControl.init();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            mDialog.dismiss();

            // Unlike ChangeCountryTask, this checks for a null listener before calling it.
            if (mCountrySetListenerOut != null)
                mCountrySetListenerOut.onCountrySaveInUI(); // 登录APP
        }

        @Override
        protected void onPreExecute() {

            // The waiting dialog opens on the main thread before the background work starts.
            showWaiting();
        }
    }

}
