/*
 * Drives a full-screen loading layout whose background image follows the device orientation: the
 * portrait image in portrait, the other image otherwise. The image is picked from the current
 * configuration at setup, then picked again whenever the configuration changes.
 */
package com.elvoro.view.loading;

import android.content.res.Configuration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;

public class LoadingViewHandler extends BaseActivityViewHandler implements ILoadingViewHandler
{
    private ImageView mLoadingBackground;

    @Override
    public int getResourceId(){return R.layout.activity_loading;}

    @Override
    protected void initDefaultData()
    {
        changeOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initViews()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLoadingBackground = (ImageView)findViewById(R.id.loading_bg);
    }

    /**
     * Any orientation other than portrait, including undefined, gets the non-portrait image. Needs
     * mLoadingBackground to have been found by initViews.
     */
    private void changeOrientation(final int orientation){
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
            mLoadingBackground.setImageResource(R.mipmap.loading_bg_portrait);
        else
            mLoadingBackground.setImageResource(R.mipmap.loading_bg);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the image for the new orientation after the base class has handled the change.
        changeOrientation(newConfig.orientation);
    }
}
