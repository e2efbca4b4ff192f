/*
 * Turns digital enlargement on or off for one play window through PreviewManager. A caller sets
 * the window with setCurrentWindow, then calls setDisplayRegion, which converts the RectF regions
 * into CustomRect and passes them on, or passes null regions to turn enlargement off. A
 * hard-decoded view gets a toast and has enlarge disabled instead. The capture factor decides
 * whether the enlarge icon is shown.
 */
package com.elvoro.iVMSHD.contents.live.zoom;

import android.graphics.RectF;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.live.play.PlayWindow;
import com.elvoro.module.business.display.CustomRect;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.play.group.IWindowStructDisplayIconViewHandler;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;

public class EnLargeControl
{

    private PlayWindow mPlayWindow = null;
    public EnLargeControl()
    {
    }

    /**
     * Copies the four edges as they are, with no scaling or ordering of left and right.
     */
    public CustomRect rectF2CustomRect(RectF rectF)
    {
        CustomRect destRect = new CustomRect();
        destRect.setRect(rectF.left, rectF.top, rectF.right, rectF.bottom);
        return destRect;
    }

    public void setCurrentWindow(PlayWindow playWindow)
    {
        this.mPlayWindow = playWindow;
    }

    /**
     * Needs setCurrentWindow to have been called, since mPlayWindow is used without a null check;
     * non-playing windows are ignored.
     */
    public void setDisplayRegion(boolean isEnlarge, RectF sourceRect, RectF destRect, float captureFactors)
    {
        if (mPlayWindow.getViewHandler().getCurrWindowStatus() != WINDOW_STATUS.PLAYING)
        {
            return;
        }
        // Hard decoding cannot be enlarged, so the enlarge option is disabled on the window.
        if (PreviewManager.getInstance().isHardDecode(mPlayWindow.getPlayView()))
        {
            CustomToast.showLong(R.string.kNotSupportCaptureAndEnlargeAndFisheye);
            mPlayWindow.getViewHandler().setOpenEnlargeEnable(false);
            return;
        }
        else
        {
            if (isEnlarge)
            {
                PreviewManager.getInstance().setEnlarge(mPlayWindow.getPlayView(), isEnlarge, rectF2CustomRect(sourceRect), rectF2CustomRect(destRect));
            }
            else
            {
                PreviewManager.getInstance().setEnlarge(mPlayWindow.getPlayView(), isEnlarge, null, null);
            }
        }
        // The icon follows the factor, not isEnlarge: 1.005 hides it, 1.5 shows it. The
        // hard-decode branch returns before this step, so the icon is untouched there.
        if (captureFactors <= 1.01)
        {
            mPlayWindow.getViewHandler().getIconDisplayViewHandler().hideIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
        }
        else
        {
            mPlayWindow.getViewHandler().getIconDisplayViewHandler().showIconOnLeft(IWindowStructDisplayIconViewHandler.ICON_LEFT_TYPE.ENLARGE);
        }
    }
}
