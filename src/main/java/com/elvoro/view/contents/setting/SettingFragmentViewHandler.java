/*
 * Binds the settings layout to the ISettingFragmentViewHandler contract: initViews looks up the
 * rows, initListeners attaches click handlers that forward each tap to whichever callback a setter
 * stored, and the controller pushes region text and hard-decoding state back in. Each click
 * handler reads its callback field at click time, so listeners can be set before or after the
 * views are built, and a null one turns the tap into a no-op. The hard-decoding row is hidden on
 * devices below API level 16.
 */
package com.elvoro.view.contents.setting;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class SettingFragmentViewHandler extends BaseFragmentViewHandler<LinearLayout>
        implements ISettingFragmentViewHandler {
    /**
     * Callback slots filled by the setters; all start null and stay null until the controller
     * registers one.
     */
    private OnAboutClickListener         mOnAboutClickListener         = null;
    private OnDataStatisticsClickListener mOnDataStatisticsClickListener = null;
    private OnHardDecodeClickListener    mOnHardDecodeClickListener    = null;
    private OnHelpClickListener          mOnHelpClickListener          = null;
    private OnPasswordClickListener      mOnPasswordClickListener      = null;
    private OnRegionClickListener        mOnRegionClickListener        = null;
    /**
     * View references assigned in initViews; they are null until then.
     */
    private LinearLayout mPasswordConfigLayout   = null;
    private LinearLayout mDataStatisticsLayout   = null;
    private LinearLayout mHelpLayout             = null;
    private LinearLayout mAboutLayout            = null;
    private View mHelpDividerLine               = null;
    private View        mCountryContainer         = null;
    private View        mCountryBottomMargin      = null;
    private LinearLayout mCountryLayout           = null;
    private MarqueeTextView mCountryTextView      = null;
    private LinearLayout mHardDecodeLayout       = null;
    private View        mHardDecodeBottomMargin   = null;
    private ImageView    mHardDecodeImageView      = null;

    /**
     * Factory with no arguments; no views are looked up here, so the returned handler has null
     * view fields until initViews runs.
     */
    public static SettingFragmentViewHandler newInstance() {
        return new SettingFragmentViewHandler();
    }

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        return MENU_ITEM_TYPE.MENU_SETTING;
    }

    /**
     * Layout inflated for this fragment; every id looked up in initViews must exist in it, or
     * findViewById yields null and the later calls on that field fail.
     */
    @Override
    public int getResourceId() {
        return R.layout.setting_fragment;
    }

    /**
     * Dereferences the view fields set in initViews, so it must run after initViews or it throws
     * NullPointerException.
     */
    @Override
    protected void initListeners() {
        mPasswordConfigLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPasswordClickListener != null) {
                    mOnPasswordClickListener.onPasswordClick();
                }
            }
        });

        mDataStatisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnDataStatisticsClickListener != null) {
                    mOnDataStatisticsClickListener.onDataStaticsClick();
                }
            }
        });

        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnRegionClickListener != null) {
                    mOnRegionClickListener.onRegionClick();
                }
            }
        });

        mHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mOnHelpClickListener != null) {
                    mOnHelpClickListener.onHelpClick();
                }
            }
        });

        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mOnAboutClickListener != null) {
                    mOnAboutClickListener.onAboutClick();
                }
            }
        });

        // The handler sits on the switch image, not on the whole hard-decoding row, so only taps
        // on the image reach the listener.
        mHardDecodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnHardDecodeClickListener != null){
                    mOnHardDecodeClickListener.onHardDecodeClick();
                }
            }
        });

    }

    @Override
    protected void initViews() {
        mPasswordConfigLayout = (LinearLayout) findViewById(R.id.password_config_layout);
        mDataStatisticsLayout = (LinearLayout) findViewById(R.id.data_statistics_layout);
        mAboutLayout = (LinearLayout) findViewById(R.id.about_layout);
        mCountryContainer = findViewById(R.id.hik_online_country_container);
        mCountryBottomMargin = findViewById(R.id.hik_online_country_bottom_margin);
        mCountryLayout = (LinearLayout) findViewById(R.id.hik_online_country);
        mCountryTextView = (MarqueeTextView) findViewById(R.id.country_textview);
        mHelpLayout = (LinearLayout) findViewById(R.id.help_layout);
        mHelpDividerLine = findViewById(R.id.local_config_help_divider_line);

        mHardDecodeLayout = (LinearLayout) findViewById(R.id.hard_decode_switch_layout);
        mHardDecodeBottomMargin = findViewById(R.id.hard_decode_switch_bottom_margin);
        mHardDecodeImageView = (ImageView) findViewById(R.id.hard_decode_switch_imageview);
        // JELLY_BEAN is API level 16; below that the row and its spacing are GONE, which also
        // keeps the image from receiving taps, so no hard-decoding click can occur even though
        // initListeners still attaches its handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mHardDecodeLayout.setVisibility(View.VISIBLE);
            mHardDecodeBottomMargin.setVisibility(View.VISIBLE);
        } else {
            mHardDecodeLayout.setVisibility(View.GONE);
            mHardDecodeBottomMargin.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces any previous listener; passing null makes the About row do nothing when tapped.
     */
    @Override
    public void setOnAboutClickListener(OnAboutClickListener onAboutClickListener) {
        mOnAboutClickListener = onAboutClickListener;
    }

    @Override
    public void setOnDataStatisticsClickListener(OnDataStatisticsClickListener onDataStatisticsClickListener) {
        mOnDataStatisticsClickListener = onDataStatisticsClickListener;
    }

    @Override
    public void setOnHardDecodeListener(OnHardDecodeClickListener onHardDecodeClickListener) {
        mOnHardDecodeClickListener = onHardDecodeClickListener;
    }

    @Override
    public void setOnHelpClickListener(OnHelpClickListener onHelpClickListener) {
        mOnHelpClickListener = onHelpClickListener;
    }

    @Override
    public void setOnPasswordClickListener(OnPasswordClickListener onPasswordClickListener) {
        mOnPasswordClickListener = onPasswordClickListener;
    }

    @Override
    public void setOnRegionClickListener(OnRegionClickListener onRegionClickListener) {
        mOnRegionClickListener = onRegionClickListener;
    }

    /**
     * Shows country first, then region, joined by a comma with no space:
     * setRegionAndCountry("Europe", "France") displays "France,Europe", and a null argument prints
     * as "null".
     */
    @Override
    public void setRegionAndCountry(String region, String country) {
        mCountryTextView.setText(String.format("%s,%s", country, region));
    }

    /**
     * Only swaps the switch image; it neither stores the state nor calls the listener, so the
     * image shows whatever value was passed last.
     */
    @Override
    public void updateHardDecoding(boolean isHardDecoding) {
        if (isHardDecoding){
            mHardDecodeImageView.setImageResource(R.mipmap.switch_on_btn);
        } else {
            mHardDecodeImageView.setImageResource(R.mipmap.switch_off_btn);
        }

    }

}
