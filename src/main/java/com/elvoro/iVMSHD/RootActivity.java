/*
 * Hosts the main screen, whose content area is switched by left-menu taps and by launch intents,
 * both through FragmentControl. The saved screen index travels two ways. FragmentControl reads it
 * from the bundle to re-show the restored screen. onPrepareCreateViewHandler also copies it into
 * the intent's switch_to_fragment extra, which initDefaultData and onNewIntent read to request
 * that screen through MenuViewPresenterObserver. Other hooks start a delayed unread-count check,
 * react to network changes and confirm exit.
 */
package com.elvoro.iVMSHD;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.iVMSHD.menu.MenuPresenter;
import com.elvoro.iVMSHD.menu.MenuViewPresenterObserver;
import com.elvoro.iVMSHD.titlebar.TitleBarPresenter;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.message.CloudMessageManager;
import com.elvoro.view.IRootViewHandler;
import com.elvoro.view.RootViewHandler;
import com.elvoro.view.menu.left.IMenuLeftViewHandler;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

/**
 * 主界面，通过左侧滑动菜单切换业务界面，右侧为业务界面的容器
 * 
 * */
public class RootActivity extends BaseBroadcastActivity<IRootViewHandler>{
	private TitleBarPresenter mTitleBarPresenter;//标题栏Presenter
	private MenuPresenter mMenuPresenter;//菜单Presenter
	private FragmentControl mFragmentControl;//业务界面管理类
	/**
	 * Holds the MENU_ITEM_TYPE ordinal returned by FragmentControl.getCurrFragment.
	 */
	public static final String FRAGMENT_INDEX_KEY="fragment_index";//销毁时保存，重建时恢复
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent selects the screen named by its switch_to_fragment extra, in the same way
		// as at startup.
		switchFragment(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent!=null) {
			if (savedInstanceState!=null) {
				// Replaces any extra from the first launch, so the recreated activity returns to
				// the screen that was showing, not the one it was first opened on.
				intent.putExtra("switch_to_fragment", savedInstanceState.getInt(FRAGMENT_INDEX_KEY));
			}			
		}
		
		
	}

	@Override
	protected IRootViewHandler newViewHandler() {
		return new RootViewHandler();
	}

	@Override
	protected void initListener() {
		mViewHandler.setOnMenuItemClickListener(new IMenuLeftViewHandler.OnMenuItemClickListener() {													
			@Override
			public void onItemClick(MENU_ITEM_TYPE type,int pos,Intent intent) {
				mFragmentControl.switchFragment(type,intent);
			}
		});
	}
	
	private void switchFragment(Intent intent) {
		if (null != intent) {
			// A missing extra defaults to live view's ordinal. The loop counts positions, so
			// ordinal 1 matches values()[1], and an index outside the enum matches nothing and
			// requests no screen.
			int fragmentType = intent.getIntExtra("switch_to_fragment",MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal());
			int pos=0;
			MENU_ITEM_TYPE[] types = MENU_ITEM_TYPE.values();
			for (MENU_ITEM_TYPE type : types) {
				if (fragmentType==pos++) {
					// Hidden types have no fragment in the container, so live view is requested
					// instead.
					if (!type.isShow()) {
						MenuViewPresenterObserver.getInstance().gotoFragment(MENU_ITEM_TYPE.MENU_LIVE_VIEW,intent);
						break;
					}
					MenuViewPresenterObserver.getInstance().gotoFragment(type,intent);
					break;
				}
			}
		}else {
			MenuViewPresenterObserver.getInstance().gotoFragment(MENU_ITEM_TYPE.MENU_LIVE_VIEW,intent);
		}
	}

	@Override
	protected void initDefaultData() {		
		switchFragment(getIntent());
		getUnReadMessageCount();
	}
	
	/**
	 * 获取云推送未读消息数
	 */
	private void getUnReadMessageCount() {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... objects) {
				try {
					// Waits three seconds on a pool thread, so the unread count is requested only
					// if the account shows as logged in by then.
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (OblatixAccountBusiness.getInstance().getLoginState().equals(AccountManager.AccountState.OBLATIX_LOGIN)) {
					CloudMessageManager.getInstance().notifyUnreadCount(true);
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void initPresenter(Bundle savedInstanceState) {
		mTitleBarPresenter=createSubPresenter(TitleBarPresenter.class, mViewHandler.getTitleBarViewHandler());
		mMenuPresenter=createSubPresenter(MenuPresenter.class, mViewHandler.getMenuViewHandler());
		// The saved bundle goes straight to FragmentControl, which restores or adds the screens
		// into the container id the view handler supplies.
		mFragmentControl=new FragmentControl(getSupportFragmentManager(),savedInstanceState,mViewHandler.getContentsViewId());
	}
	
	@Override
	protected void onNetworkInfoChange(int netWorkInfo) {
		switch (netWorkInfo) {
		// Only the codes 4096, 4097 and 4098 are told apart here; any other value is ignored.
		case 4096:
			Z.log().i(TAG, "没有网络.....");
			break;
		case 4097:
			Z.log().i(TAG, "移动网咯.....");
			break;
		case 4098:
			Z.log().i(TAG, "Wifi网咯.....");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mFragmentControl!=null) {
			// Saved only once the controller exists; both FragmentControl and
			// onPrepareCreateViewHandler read the value back.
			outState.putInt(FRAGMENT_INDEX_KEY, mFragmentControl.getCurrFragment());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Confirming shows a waiting message and schedules the exit steps 3000 ms later.
		mViewHandler.getGlobalDialogViewHandler().showExitApp(new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mViewHandler.getGlobalDialogViewHandler().showWaiting(R.string.kLogoutApp);
				Z.task().postDelayedBG(new Runnable() {						
					@Override
					public void run() {
						doExit();
						Z.activityCtrl().AppExit();
					}
				}, 3000l);
			}
		});
	}
	
	private void doExit() {
		RootActivity.this.finish();
		Z.activityCtrl().AppExit();
	}
	
	@Override
	protected void onDestroy() {
		// Marks the process as not running before the base teardown.
		CustomApplication.getInstance().getAppInfoControl().setProcessRunning(false);		
		super.onDestroy();
		Z.log().i("onDestroy");
	}
}
