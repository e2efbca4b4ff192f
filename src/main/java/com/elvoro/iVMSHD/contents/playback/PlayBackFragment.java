/*
 * Playback screen that hands playback work to a PlayBackPresenter and pauses or resumes it as
 * lifecycle, screen status and network change. Resumes are gated by the app password when one is
 * set and are posted to a background task after 500 ms, so quick repeats collapse into one. Losing
 * the network pauses playback and shows a dialog whose buttons stop all playback or resume it;
 * while that dialog is up the lock flag blocks every other pause or resume. Work only happens
 * while this fragment is mCurrFragment, and initPresenter must run before initDefaultData and
 * initListener.
 */
package com.elvoro.iVMSHD.contents.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.live.play.OnDeletePlayCallback;
import com.elvoro.iVMSHD.contents.setting.PasswordDialog;
import com.elvoro.iVMSHD.titlebar.ITitleBarCallback;
import com.elvoro.view.contents.play.playback.IPlayBackFragmentViewHandler;
import com.elvoro.view.contents.play.playback.PlayBackFragmentViewHandler;

public class PlayBackFragment extends BaseTitleFragment<IPlayBackFragmentViewHandler>
{

    private static final String TAG = PlayBackFragment.class.getSimpleName();
    private PlayBackPresenter mPlayBackPresenter;
    /**
     * Toggles the channel panel from the title bar's right button.
     */
    private     ITitleBarCallback           mTitleRightChannelClick;
    // 防止多次提示网络变化
    private     boolean                     mIsOnNetworkChangedLock            = false;
    /**
     * Built in initListener; posted from onPauseOrResumePlay so the actual resume runs off the UI
     * thread.
     */
    private     Runnable                    mResumePlayRunnable                = null;

    private void initAlarmMemoryChannel()
    {
        if (mPlayBackPresenter != null)
        {
            mPlayBackPresenter.startPlayBackMemoryChannel();
        }
    }

    /**
     * Does nothing when no window is playing, so a network loss with idle windows shows no dialog.
     */
    private void onNetworkChangeRecoveryHint()
    {
        if (mPlayBackPresenter == null)
        {
            return;
        }
        if (!mPlayBackPresenter.isHavePlayingWindow())
        {
            return;
        }
        // 首先暂停
        onPauseOrResumePlay(false);

        // 防止多次提示
        mIsOnNetworkChangedLock = true;
        mViewHandler.getGlobalDialogViewHandler().showHintNetworkCuts(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 取消防止多次提示
                mIsOnNetworkChangedLock = false;
                // The lock is already cleared here, so the positive button's resume is not
                // blocked; the negative button force-stops every window.
                switch (which)
                {
                case DialogInterface.BUTTON_NEGATIVE:
                    stopAll();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    onPauseOrResumePlay(true);
                    break;
                default:
                    break;
                }
            }
        });
    }

    private void onPauseOrResumePlay(boolean isResume)
    {
        // 是否是当前显示Fragment
        if (mCurrFragment != this)
        {
            return;
        }
        // 判断是否网络改变
        if (mIsOnNetworkChangedLock)
        {
            Z.log().d(TAG, "该状态已上锁...");
            return;
        }

        // Removing the pending runnable before posting again means, for example, three resumes
        // within 500 ms lead to one presenter resume.
        if (isResume)
        {
            if (mPlayBackPresenter != null)
            {
                Z.task().removeCallbacks(mResumePlayRunnable);
                Z.task().postDelayedBG(mResumePlayRunnable, 500);
            }
        }
        else
        {
            // Pausing goes straight to the presenter with no delay.
            if (mPlayBackPresenter != null)
            {
                mPlayBackPresenter.onPauseOrResumePlay(false);
            }
        }
    }

    private void onResumePlay()
    {
        // With a password set and a RootActivity host, resume is deferred to the password dialog's
        // onOk callback; otherwise it resumes at once.
        if (CustomApplication.getInstance().getAppInfoControl().isSetPassword() && getActivity() instanceof RootActivity)
        {
            PasswordDialog passwordDialog = ((RootActivity) getActivity()).getPasswordDialog();
            passwordDialog.setPasswordOk(new PasswordDialog.Callback()
            {
                @Override
                public void onOk()
                {
                    onPauseOrResumePlay(true);
                }
            });
        }
        else
        {
            onPauseOrResumePlay(true);
        }
    }

    private void stopAll()
    {
        if (mPlayBackPresenter != null)
        {
            mPlayBackPresenter.forceStopAll();
        }
    }

    @Override
    protected void initDefaultData()
    {
        // Uses mPlayBackPresenter without a null check, so initPresenter must already have run.
        mPlayBackPresenter.init();
    }

    @Override
    protected void initListener()
    {
        // Delete steps drive the title delete image: before a delete it is shown unselected, when
        // ready it is selected, and when done it is hidden.
        mPlayBackPresenter.setOnDeletePlayUICallback(new OnDeletePlayCallback()
        {
            @Override
            public void deletePlayDone()
            {
                mTitleBarPresenterObserver.hideTitleDeleteImage();
            }

            @Override
            public void deletePlayPre()
            {
                mTitleBarPresenterObserver.showTitleDeleteImage();
                mTitleBarPresenterObserver.setTitleDeleteImageSelected(false);
            }

            @Override
            public void deletePlayReady()
            {
                mTitleBarPresenterObserver.setTitleDeleteImageSelected(true);
            }
        });
        mResumePlayRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (mPlayBackPresenter != null)
                {
                    mPlayBackPresenter.onPauseOrResumePlay(true);
                }
            }
        };
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState)
    {
        mPlayBackPresenter = new PlayBackPresenter(mViewHandler);
    }

    @Override
    protected IPlayBackFragmentViewHandler newViewHandler()
    {
        return new PlayBackFragmentViewHandler();
    }

    @Override
    public void onInitEnter(Intent data)
    {
        // Keeps the right button's selected state in step with whether the channel panel is shown.
        mTitleRightChannelClick = new ITitleBarCallback()
        {
            @Override
            public void update()
            {
                if (mViewHandler.getChannelRightViewHandler().isShown())
                {
                    mViewHandler.getChannelRightViewHandler().dismiss();
                    mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
                }
                else
                {
                    // 显示通道右侧界面
                    mViewHandler.getChannelRightViewHandler().show();
                    mTitleBarPresenterObserver.setTitleRightBtnSelected(true);
                }
            }
        };
        mTitleBarPresenterObserver.initTitle(mTitleRightChannelClick);
        // Starts playback of the memory channel once the title is set up.
        initAlarmMemoryChannel();
    }

    @Override
    protected void onNetworkInfoChanged(int networkType)
    {
        switch (networkType)
        {
        // 4096 means no network, 4097 mobile and 4098 Wi-Fi, going by the log text; no network
        // pauses and asks to check the network, mobile shows a hint.
        case 4096:
            Z.log().i(TAG, "没有网络.....");
            onNetworkChangeRecoveryHint();
            break;
        case 4097:
            Z.log().i(TAG, "移动网咯.....");
            if (mPlayBackPresenter != null)
            {
                mPlayBackPresenter.showTipNetworkInfoChangedMobileHint();
            }
            break;
        case 4098:
            Z.log().i(TAG, "Wifi网咯.....");
            break;
        default:
            break;
        }
    }

    @Override
    public void onPause()
    {
        // The pause runs before super.onPause and only for the visible fragment.
        if (mCurrFragment == this)
        {
            onPauseOrResumePlay(false);
        }
        super.onPause();
    }

    @Override
    public void onReplacedExit()
    {
        // Leaving the screen closes the channel panel, deselects its button and force-stops all
        // playback.
        mViewHandler.getChannelRightViewHandler().dismiss();
        mTitleBarPresenterObserver.setTitleRightBtnSelected(false);
        stopAll();
    }

    @Override
    public void onResume()
    {
        // Checked here as well so a hidden fragment does not register a password callback.
        if (mCurrFragment == this)
        {
            onResumePlay();
        }
        super.onResume();
    }

    @Override
    protected void onScreenStatusChange(boolean screenStatus)
    {
        // Screen on resumes through the password gate; screen off pauses directly.
        if (screenStatus)
        {
            onResumePlay();
        }
        else
        {
            onPauseOrResumePlay(false);
        }
    }
}
