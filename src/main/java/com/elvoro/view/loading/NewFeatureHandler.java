/*
 * Shows the new-feature layout in a full-screen window; its only setup step is setting the
 * fullscreen flag when the views are initialised.
 */
package com.elvoro.view.loading;

import android.view.WindowManager;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;

public class NewFeatureHandler extends BaseActivityViewHandler implements INewFeatureHandler
{
    @Override
    public int getResourceId(){return R.layout.new_feature_activity;}

    @Override
    protected void initViews()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
