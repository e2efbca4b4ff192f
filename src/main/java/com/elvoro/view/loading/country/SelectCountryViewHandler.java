/*
 * Full-screen country-selection view with a service-area label, a tappable area row and an enter
 * button. initViews finds the views, initSubViewHandler creates the dialog sub-handler on the root
 * view, and initListeners forwards clicks to whichever callbacks are registered at click time. The
 * enter button's enabled state follows the last country value given.
 */
package com.elvoro.view.loading.country;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.GlobalDialogViewHandler;
import com.elvoro.view.common.dialog.IGlobalDialogViewHandler;

public class SelectCountryViewHandler extends BaseActivityViewHandler<LinearLayout> implements ISelectCountryViewHandler {

    private FrameLayout mCountryLayout = null;
    private TextView mInputServiceAreaTextView = null;
    private Button mEnterBtn = null;
    private OnEnterClickListener mOnEnterClickListener;
    private OnRegionSelectClickListener mOnRegionSelectClickListener;
    /**
     * Dialog sub-handler; null until initSubViewHandler has run.
     */
    private IGlobalDialogViewHandler mCustomDialogViewProxy;

    @Override
    public int getResourceId() {
        return R.layout.config_country_selected_activity;
    }

    @Override
    protected void initViews() {
        mCountryLayout = (FrameLayout) findViewById(R.id.service_area_layout);
        mInputServiceAreaTextView = (TextView) findViewById(R.id.service_area_textview);
        mEnterBtn = (Button)findViewById(R.id.enter_btn);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initSubViewHandler() {
        mCustomDialogViewProxy = createSubViewHandler(GlobalDialogViewHandler.class,mRootView);
    }

    @Override
    protected void initListeners() {
        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so they may be set before or after
                // initListeners. With none set, the click does nothing.
                if(mOnRegionSelectClickListener!=null){
                    mOnRegionSelectClickListener.onRegionSelect();
                }
            }
        });
        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEnterClickListener!=null){
                    mOnEnterClickListener.onEnter();
                }
            }
        });
    }

    @Override
    public IGlobalDialogViewHandler getGlobalDialogViewHandler(){
        return mCustomDialogViewProxy;
    }

    @Override
    public void setAreaText(String leftText,String rightText) {
        // Joins both parts with a comma and no space: "Asia" and "Japan" give "Asia,Japan". A null
        // part is written as "null".
        mInputServiceAreaTextView.setText(String.format("%s,%s",leftText,rightText));
    }
    
    @Override
    public void setCountryValue(int country){
        // Only a positive value enables entry: 0 or any negative value disables the button.
        if(country>0){
            mEnterBtn.setEnabled(true);
        }else{
            mEnterBtn.setEnabled(false);
        }
    }

    @Override
    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener) {
        // Replaces any earlier listener. Passing null makes the button click a no-op.
        mOnEnterClickListener = onEnterClickListener;
    }
    @Override
    public void setOnRegionSelectClickListener(OnRegionSelectClickListener onRegionSelectClickListener) {
        mOnRegionSelectClickListener = onRegionSelectClickListener;
    }
}
