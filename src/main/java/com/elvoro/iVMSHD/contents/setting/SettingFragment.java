/*
 * Runs the settings screen. It wires view-handler clicks to open the password, data-statistics,
 * help and about screens, toggles hardware decoding, and drives country selection through a
 * SelectCountryPresenter. The region label is built from the country value and oblatix code stored
 * in DdnsManager, which RegionSelectPresenter resolves to a continent name and a country name. A
 * confirmed country change leads to the app exiting after a short delay. The presenter is created
 * in onCreate, and initListener and the region click both use it.
 */
package com.elvoro.iVMSHD.contents.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvoro.core.constants.HikOnlineConstant;
import com.elvoro.core.custom.ModuleConstant;
import com.elvoro.core.utils.FlurryUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.setting.about.AboutActivity;
import com.elvoro.iVMSHD.contents.setting.datastastics.DataStatisticsActivity;
import com.elvoro.iVMSHD.contents.setting.help.HelpActivity;
import com.elvoro.iVMSHD.contents.setting.password.PasswordConfigActivity;
import com.elvoro.iVMSHD.loading.country.SelectCountryPresenter;
import com.elvoro.module.business.ddns.DdnsManager;
import com.elvoro.module.business.login.PreviewPreferences;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.setting.ISettingFragmentViewHandler;
import com.elvoro.view.contents.setting.SettingFragmentViewHandler;
import com.elvoro.view.outInter.entity.UIHikContinent;
import com.elvoro.view.outInter.entity.UIHikCountry;

public class SettingFragment extends BaseTitleFragment<ISettingFragmentViewHandler> {
    /**
     * Holds the toggle state that is shown on the hardware-decoding switch and written back to
     * PreviewPreferences.
     */
    private boolean mIsHardDecodeFirst = false;
    /**
     * Null until onCreate runs.
     */
    private SelectCountryPresenter mSelectCountryPresenter = null;

    @Override
    public void onInitEnter(Intent intent) {
        mTitleBarPresenterObserver.initTitle(null);
    }

    @Override
    public void onReplacedExit() {
    }

    @Override
    protected ISettingFragmentViewHandler newViewHandler() {
        return new SettingFragmentViewHandler();
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected void initDefaultData() {
        // The region label is filled in only for the HIK_ONLINE_DDNS type; with other DDNS types
        // it is left as the layout sets it.
        if (ModuleConstant.DDNS_TYPE == HikOnlineConstant.DDNS_TYPE_ENUM.HIK_ONLINE_DDNS) {
            valuedCountryTextView(DdnsManager.getInstance().getCountryValue(),
                    DdnsManager.getInstance().getOblatixCountryValue());
        }

        mIsHardDecodeFirst = PreviewPreferences.getInstance().isEnabled();
        // Below API 16 the stored hardware-decoding preference is forced off. mIsHardDecodeFirst
        // keeps the value read on the line above.
        if (Build.VERSION.SDK_INT < 16) {
            PreviewPreferences.getInstance().setEnabled(false);
        }
        mViewHandler.updateHardDecoding(mIsHardDecodeFirst);
    }

    @Override
    protected void initListener() {

        mViewHandler.setOnPasswordClickListener(new ISettingFragmentViewHandler.OnPasswordClickListener() {
            @Override
            public void onPasswordClick() {
                Intent intent = new Intent(getContext(), PasswordConfigActivity.class);
                getContext().startActivity(intent);
            }
        });

        mViewHandler.setOnDataStatisticsClickListener(new ISettingFragmentViewHandler.OnDataStatisticsClickListener() {

            @Override
            public void onDataStaticsClick() {
                Intent intent = new Intent(getContext(), DataStatisticsActivity.class);
                getContext().startActivity(intent);
                // A traffic-statistics analytics event is logged after the screen is launched.
                FlurryUtil.getInstance().logTrafficStatistics();
            }
        });

        mViewHandler.setOnRegionClickListener(new ISettingFragmentViewHandler.OnRegionClickListener() {

            @Override
            public void onRegionClick() {
                // The stored pair is passed in so the list can mark the current country as
                // selected.
                int sCountry = DdnsManager.getInstance().getCountryValue();
                int oblatixCountryValue = DdnsManager.getInstance().getOblatixCountryValue();
                mSelectCountryPresenter.showCountryList(sCountry, oblatixCountryValue);
                // Refreshes the label from the stored values right after the list opens; a country
                // saved from the list updates it again through onCountrySaveInUI.
                valuedCountryTextView(DdnsManager.getInstance().getCountryValue(),
                        DdnsManager.getInstance().getOblatixCountryValue());
            }
        });

        mViewHandler.setOnHardDecodeListener(new ISettingFragmentViewHandler.OnHardDecodeClickListener() {

            @Override
            public void onHardDecodeClick() {
                // Turning the feature off is silent. Turning it on first shows a toast about the
                // features it does not support. In both cases the switch and the stored preference
                // are then set to the new state.
                if (mIsHardDecodeFirst) {
                    mIsHardDecodeFirst = false;
                } else {
                    CustomToast.showShort(getResources().getString(R.string.kNotSupportCaptureAndEnlargeAndFisheye));
                    mIsHardDecodeFirst = true;
                }

                mViewHandler.updateHardDecoding(mIsHardDecodeFirst);
                PreviewPreferences.getInstance().setEnabled(mIsHardDecodeFirst);
            }
        });

        mViewHandler.setOnHelpClickListener(new ISettingFragmentViewHandler.OnHelpClickListener() {

            @Override
            public void onHelpClick() {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                getContext().startActivity(intent);
            }
        });

        mViewHandler.setOnAboutClickListener(new ISettingFragmentViewHandler.OnAboutClickListener() {

            @Override
            public void onAboutClick() {
                Intent intent = new Intent(getContext(), AboutActivity.class);
                getContext().startActivity(intent);
            }
        });

        mSelectCountryPresenter.setOnCountryListener(new SelectCountryPresenter.OnCountrySetListener() {

            @Override
            public void onExitAPPAfterContryChange() {
                // After a 500 ms background delay, the waiting indicator is shown, doExit runs,
                // and the app exits through Z.activityCtrl().AppExit().
                Z.task().postDelayedBG(new Runnable() {
                    @Override
                    public void run() {
                        mSelectCountryPresenter.showWaiting();
                        doExit();
                        Z.activityCtrl().AppExit();
                    }
                }, 500L);
            }

            @Override
            public void onCountrySaveInUI() {
                valuedCountryTextView(DdnsManager.getInstance().getCountryValue(),
                        DdnsManager.getInstance().getOblatixCountryValue());
            }

            @Override
            public void onCountryChangeInUI(int sCountry, int oblatixCountryValue) {
                // Receives the pair the user picked; changeCountry compares it with the stored
                // pair.
                changeCountry(sCountry, oblatixCountryValue);
            }
        });
    }

    private void changeCountry(int sCountry, int oblatixCountryValue) {

        int tempDdnsValue = DdnsManager.getInstance().getCountryValue();
        int tempOblatixCountryValue = DdnsManager.getInstance().getOblatixCountryValue();

        // The presenter is called only when the DDNS country value or the OBLATIX country value
        // differs from what is stored, so re-picking the current country does nothing.
        if (tempDdnsValue != sCountry || tempOblatixCountryValue != oblatixCountryValue) {
            // The arguments go in the order old DDNS value, new DDNS value, old oblatix value, new
            // oblatix value.
            mSelectCountryPresenter.changeSelectedCountry(tempDdnsValue, sCountry, tempOblatixCountryValue, oblatixCountryValue);
        }
    }

    @Override
    protected void doExit() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated without a parent only to hand the presenter a view group; the
        // presenter needs the activity, so it is built here rather than in the constructor.
        ViewGroup vGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, null);
        mSelectCountryPresenter = new SelectCountryPresenter(getActivity(), vGroup);
    }

    private void valuedCountryTextView(int sCountry, int oblatixCountryValue) {
        // The continent is found by value alone, then the country within it by value and oblatix
        // code. If either lookup returns null, the label keeps its previous text.
        UIHikContinent continent = RegionSelectPresenter.getInstance().queryContinent(sCountry);
        if (continent != null) {
            UIHikCountry country = RegionSelectPresenter.getInstance().querCountryWithOblatixCode(continent, sCountry,
                    oblatixCountryValue);
            if (country != null) {
                mViewHandler.setRegionAndCountry(continent.getRegionName(getContext()), country.getName());
            }
        }
    }
}
