/*
 * Runs the country selection screen shown during loading. The view handler's region click opens
 * the presenter's country popup on the current values, and its enter click asks the presenter to
 * save the selection. The presenter reports back through OnCountrySetListener: a picked country
 * updates the shown names, and a finished save starts the app login. The presenter is built in
 * onPrepareCreateViewHandler and must exist before initListener runs, because initListener
 * registers listeners on it directly and would otherwise throw a NullPointerException.
 */
package com.elvoro.iVMSHD.loading.country;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.contents.setting.RegionSelectPresenter;
import com.elvoro.iVMSHD.loading.LoginAppControl;
import com.elvoro.view.loading.country.ISelectCountryViewHandler;
import com.elvoro.view.loading.country.SelectCountryViewHandler;
import com.elvoro.view.outInter.entity.UIHikContinent;
import com.elvoro.view.outInter.entity.UIHikCountry;

public class SelectCountryActivity extends BaseBroadcastActivity<ISelectCountryViewHandler> {

    /**
     * Created in onPrepareCreateViewHandler together with the popup it shows; null before that.
     */
    private SelectCountryPresenter mSelectCountryPresenter  = null;

    /**
     * Last country value reported through onCountryChangeInUI, starting at the int default 0. It
     * is handed back to showCountryList so the popup opens on the current pick.
     */
    private int     mCountryValue;

    /**
     * Oblatix code paired with mCountryValue; both are needed because one country value can come
     * with different Oblatix codes.
     */
    private int     mOblatixAreaCode;

    /**
     * Read once from the launch intent and passed to loginApp when the save finishes.
     */
    private boolean mIsFromNotification = false;

    @Override
    protected void initDefaultData() {

    }

    @Override
    protected void initListener() {

        mViewHandler.setOnRegionSelectClickListener(new ISelectCountryViewHandler.OnRegionSelectClickListener() {

            @Override
            public void onRegionSelect() {

                mSelectCountryPresenter.showCountryList(mCountryValue, mOblatixAreaCode);
            }
        });

        mViewHandler.setOnEnterClickListener(new ISelectCountryViewHandler.OnEnterClickListener() {

            @Override
            public void onEnter() {
                
                // Saving runs on a background task in the presenter, which then calls
                // onCountrySaveInUI below.
                mSelectCountryPresenter.saveSelectedCountryValue();
            }
        });
        
        mSelectCountryPresenter.setOnCountryListener(new SelectCountryPresenter.OnCountrySetListener() {

            @Override
            public void onCountrySaveInUI() {

                // 登录APP
                LoginAppControl.getInstance().loginApp(SelectCountryActivity.this, mIsFromNotification);
            }

            @Override
            public void onCountryChangeInUI(int countyValue, int oblatixCountryValue) {

                // Both values are kept here so the next popup opening starts from this pick.
                mCountryValue = countyValue;
                mOblatixAreaCode = oblatixCountryValue;

                // The continent is looked up first because the country query searches inside that
                // continent.
                UIHikContinent continent = RegionSelectPresenter.getInstance().queryContinent(mCountryValue);
                UIHikCountry country = RegionSelectPresenter.getInstance().querCountryWithOblatixCode(continent,
                        mCountryValue, oblatixCountryValue);

                mViewHandler.setAreaText(country.getName(), continent.getRegionName(SelectCountryActivity.this));
                mViewHandler.setCountryValue(mCountryValue);
            }

            @Override
            public void onExitAPPAfterContryChange() {

            }
        });

    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected ISelectCountryViewHandler newViewHandler() {

        return new SelectCountryViewHandler();
    }
    
    private boolean isFromNotification(Intent intent) {
        boolean ret = false;
        if(intent != null) {
            // A null intent and a missing extra both give false.
            ret = intent.getBooleanExtra("is_from_notification", false);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
           
            // Back marks the app process as not running and finishes the activity, and the default
            // key handling still runs after that.
            CustomApplication.getInstance().getAppInfoControl().setProcessRunning(false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {

        // Inflated without a parent. The view group is passed to the presenter, which uses it as
        // the anchor when it shows its popup.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.config_country_selected_activity, null);
        
        mIsFromNotification = isFromNotification(getIntent());

        mSelectCountryPresenter = new SelectCountryPresenter(this, viewGroup);
    }
}
