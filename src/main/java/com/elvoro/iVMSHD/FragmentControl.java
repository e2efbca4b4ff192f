/*
 * Keeps one instance per menu screen, puts every shown screen into one container, and switches
 * which screen is visible. The constructor takes one of two paths. On a fresh start it adds all
 * shown screens hidden, each tagged with its enum name. After recreation it finds them again by
 * those tags and shows the saved screen. switchFragment hides the previous screen and calls its
 * onReplacedExit, then records the new one in the static mCurrFragment and in BaseTitleFragment.
 * It then toggles the verify dialog, calls onInitEnter and commits. getCurrFragment maps the
 * current screen back to an ordinal so it can be saved.
 */
package com.elvoro.iVMSHD;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.app.init.uicomponent.OBLATIXVerifyDialogBuilder;
import com.elvoro.iVMSHD.contents.alarm.AlarmManagerFragment;
import com.elvoro.iVMSHD.contents.cloud.CloudFragment;
import com.elvoro.iVMSHD.contents.devices.DevicesManagerFragment;
import com.elvoro.iVMSHD.contents.favor.FavorManagerFragment;
import com.elvoro.iVMSHD.contents.image.ImageFragment;
import com.elvoro.iVMSHD.contents.live.LiveViewFragment;
import com.elvoro.iVMSHD.contents.playback.PlayBackFragment;
import com.elvoro.iVMSHD.contents.setting.SettingFragment;
import com.elvoro.iVMSHD.test.TestLiveViewFragment;
import com.elvoro.iVMSHD.test.TestPlaybackFragment;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public class FragmentControl {
	private static final String TAG=FragmentControl.class.getSimpleName();
	private FragmentManager mFragmentManager;//Fragment管理者
	
	/**
	 * Container view id that every screen is added into; the constructor sets it before any
	 * transaction uses it.
	 */
	private int mId=-1;
	/**
	 * Static, so it is shared by every FragmentControl instance and outlives the one that set it;
	 * initData clears it, and recoveryData exits and clears it.
	 */
	private volatile static BaseTitleFragment mCurrFragment;//当前功能Fragment
	private ImageFragment mImageFragment;//抓图
	private LiveViewFragment mLiveViewFragment;//监控
	private TestLiveViewFragment mTestLiveViewFragment;//预览
	private PlayBackFragment mPlayBackFragment;//回放
	private TestPlaybackFragment mTestPlaybackFragment;//预览回放
	private DevicesManagerFragment mDevicesManagerFragment;//监控设备管理
	private AlarmManagerFragment mAlarmManagerFragment;//报警管理
	private FavorManagerFragment mFavorManagerFragment;//收藏管理
	private CloudFragment mCloudFragment;//云管理
	private SettingFragment mSettingFragment;//设置管理
	
	/**
	 * 功能Fragment初始化
	 * @param fm 管理者
	 * @param savedInstanceState 重建时保存的数据，为null时重新初始化
	 * @param id 要替换的容器的id号
	 * */
	public FragmentControl(FragmentManager fm,Bundle savedInstanceState,int id) {
		mFragmentManager = fm;
		mId=id;
		// A non-null bundle means the FragmentManager already holds the tagged screens from before
		// recreation, so they are looked up instead of added a second time.
		if (savedInstanceState!=null) {
			// The int is a MENU_ITEM_TYPE ordinal that RootActivity.onSaveInstanceState stored
			// from getCurrFragment.
			recoveryData(savedInstanceState.getInt(RootActivity.FRAGMENT_INDEX_KEY));
		}else {			
			initData();
		}
		
	}
	
	/**
	 * Each create method returns the cached instance and builds it only on the first call.
	 * Repeated lookups for one type therefore give the same object, which the equals checks in
	 * switchFragment and getCurrFragment depend on.
	 */
	private AlarmManagerFragment createAlarmManagerFragment() {
		if (mAlarmManagerFragment==null) {
			mAlarmManagerFragment=new AlarmManagerFragment();
		}
		return mAlarmManagerFragment;
	}
	
	private CloudFragment createCloudFragment() {
		if (mCloudFragment==null) {
			mCloudFragment=new CloudFragment();
		}
		return mCloudFragment;
	}
	
	private DevicesManagerFragment createDevicesManagerFragment() {
		if (mDevicesManagerFragment==null) {
			mDevicesManagerFragment=new DevicesManagerFragment();
		}
		return mDevicesManagerFragment;
	}
	
	private FavorManagerFragment createFavorManagerFragment() {
		if (mFavorManagerFragment==null) {
			mFavorManagerFragment=new FavorManagerFragment();
		}
		return mFavorManagerFragment;
	}
	
	private ImageFragment createImageFragment() {
		if (mImageFragment==null) {
			mImageFragment=new ImageFragment();
		}
		return mImageFragment;
	}
	
	private LiveViewFragment createLiveViewFragment() {
		if (mLiveViewFragment==null) {
			mLiveViewFragment=new LiveViewFragment();
		}
		return mLiveViewFragment;
	}
	
	private PlayBackFragment createPlayBackFragment() {
		if (mPlayBackFragment==null) {
			mPlayBackFragment=new PlayBackFragment();
		}
		return mPlayBackFragment;
	}
	
	private SettingFragment createSettingFragment() {
		if (mSettingFragment==null) {
			mSettingFragment=new SettingFragment();
		}
		return mSettingFragment;
	}
	
	/**
	 * 只在预览和回放界面启用验证对话框
	 * */
	private void doSomething() {
		// Runs after switchFragment has stored the incoming screen, so the check sees the new
		// screen, not the one being left.
		if (mCurrFragment instanceof LiveViewFragment) {
			OBLATIXVerifyDialogBuilder.setEnabled(true);
		}else if (mCurrFragment instanceof PlayBackFragment) {
			OBLATIXVerifyDialogBuilder.setEnabled(true);
		}else {
			OBLATIXVerifyDialogBuilder.setEnabled(false);
		}
	}
	
	/**
	 * 通过type获取具体的Fragment
	 * */
	private BaseTitleFragment getFragmentByType(MENU_ITEM_TYPE type) {
		BaseTitleFragment currentFragment;
		// Any type without its own case falls back to the live view instance, so such a type
		// resolves to the same object as MENU_LIVE_VIEW.
		switch (type) {
		case MENU_LIVE_VIEW:
			currentFragment=createLiveViewFragment();
			break;		
		case MENU_PLAYBACK:
			currentFragment=createPlayBackFragment();
			break;	
		case MENU_DEVICES:
			currentFragment=createDevicesManagerFragment();
			break;
		case MENU_ALARM:
			currentFragment=createAlarmManagerFragment();
			break;
		case MENU_IMAGE:
			currentFragment=createImageFragment();
			break;
		case MENU_FAVOR:
			currentFragment=createFavorManagerFragment();
			break;
		case MENU_ACCOUNT:
			currentFragment=createCloudFragment();
			break;
		case MENU_SETTING:
			currentFragment=createSettingFragment();
			break;		
		case MENU_TEST_LIVE_VIEW:
			// The two test screens are cached inline in the same lazy way as the create methods.
			if (mTestLiveViewFragment==null) {
				mTestLiveViewFragment=new TestLiveViewFragment();
			}
			currentFragment=mTestLiveViewFragment;
			break;
		case MENU_TEST_PLAY_BACK:
			if (mTestPlaybackFragment==null) {
				mTestPlaybackFragment=new TestPlaybackFragment();
			}
			currentFragment=mTestPlaybackFragment;
			break;
		default:
			currentFragment=createLiveViewFragment();
			break;
		}
		return currentFragment;
	}
	
	private void initData() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		//添加所有需要显示的Fragment并先隐藏
		MENU_ITEM_TYPE[] types=MENU_ITEM_TYPE.values();
		// Only types with isShow() true get a fragment. The tag type.name() is the key
		// recoveryFragmentByType looks up after recreation, so both places must use the same tag.
		for (MENU_ITEM_TYPE type : types) {
			if (type.isShow()) {
				BaseTitleFragment fragmentByType = getFragmentByType(type);
				// Added hidden, so nothing is visible until switchFragment shows a screen.
				transaction.add(mId, fragmentByType,type.name()).hide(fragmentByType);
			}
		}		
		// No screen is shown or current yet (a screen left by an earlier controller is dropped):
		// RootActivity.initDefaultData switches to the first screen, which shows and enters it.
		mCurrFragment=null;
		// commitAllowingStateLoss lets the commit go ahead even after the activity state was
		// saved; the transaction is then not part of that saved state.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * recreate之后从FragmentManager恢复各Fragment，并显示fragmentType对应的Fragment
	 * */
	private void recoveryData(int fragmentType) {
		// A screen left current by an earlier controller (the field is static) is let go of its
		// resources before the screens are re-found.
		if (mCurrFragment!=null) {
			mCurrFragment.onReplacedExit();
			mCurrFragment=null;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		MENU_ITEM_TYPE[] types=MENU_ITEM_TYPE.values();
		for (MENU_ITEM_TYPE type : types) {
			if (type.isShow()) {
				// Every re-found screen is hidden first, so after commit only the saved one is
				// shown.
				transaction.hide(recoveryFragmentByType(type));
			}
		}
		// The saved int indexes values() directly; for example 0 selects the first constant.
		// getFragmentByType returns the instance just re-found, because recoveryFragmentByType
		// filled the cached fields. mCurrFragment stays null here; RootActivity copies the same
		// index into its intent extra and requests that screen again.
		MENU_ITEM_TYPE item=MENU_ITEM_TYPE.values()[fragmentType];
		transaction.show(getFragmentByType(item));
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Points each cached field at the fragment the manager restored under the type's name tag, so
	 * later create calls return it instead of building a new one. Each cast matches the class
	 * initData added under that tag.
	 */
	private BaseTitleFragment recoveryFragmentByType(MENU_ITEM_TYPE type) {
		BaseTitleFragment currentFragment=null;
		switch (type) {
		case MENU_LIVE_VIEW:
			mLiveViewFragment=(LiveViewFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mLiveViewFragment;
			break;		
		case MENU_PLAYBACK:
			mPlayBackFragment=(PlayBackFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mPlayBackFragment;
			break;	
		case MENU_DEVICES:
			mDevicesManagerFragment=(DevicesManagerFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mDevicesManagerFragment;
			break;
		case MENU_ALARM:
			mAlarmManagerFragment=(AlarmManagerFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mAlarmManagerFragment;
			break;
		case MENU_IMAGE:
			mImageFragment=(ImageFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mImageFragment;
			break;
		case MENU_FAVOR:
			mFavorManagerFragment=(FavorManagerFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mFavorManagerFragment;
			break;
		case MENU_ACCOUNT:
			mCloudFragment=(CloudFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mCloudFragment;
			break;
		case MENU_SETTING:
			mSettingFragment=(SettingFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mSettingFragment;
			break;		
		case MENU_TEST_LIVE_VIEW:
			mTestLiveViewFragment=(TestLiveViewFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mTestLiveViewFragment;
			break;
		case MENU_TEST_PLAY_BACK:
			mTestPlaybackFragment=(TestPlaybackFragment) mFragmentManager.findFragmentByTag(type.name());
			currentFragment=mTestPlaybackFragment;
			break;
		default:
			currentFragment=createLiveViewFragment();
			break;
		}
		return currentFragment;
	}
	
	/**
	 * 得到当前Fragment对应的MENU_ITEM_TYPE
	 * */
	public int getCurrFragment() {
		MENU_ITEM_TYPE[] types=MENU_ITEM_TYPE.values();
		for (MENU_ITEM_TYPE type : types) {
			if (type.isShow()) {
				// Each shown type's cached instance is compared with the current screen, and the
				// first match gives the ordinal. Before any switch the current screen is null,
				// nothing matches, and the live view ordinal is returned.
				if (getFragmentByType(type).equals(mCurrFragment)) {
					return type.ordinal();
				}
			}
		}
		return MENU_ITEM_TYPE.MENU_LIVE_VIEW.ordinal();
	}
	
	/**
	 * 同级Fragment交换，需要主动释放上一个Fragment的资源
	 * @param type 要跳转到的Fragment的类型
	 * @param intent 传给目标Fragment的数据
	 * */
	public void switchFragment(MENU_ITEM_TYPE type,Intent intent) {
		// Resolving first lets a tap on the screen already showing return before any transaction
		// begins.
		BaseTitleFragment tempFragment=getFragmentByType(type);
		if (tempFragment.equals(mCurrFragment)) {//如果已经是当前点击的Fragment
			return;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Types with isShow() false were never added to the container, so they are ignored and the
		// current screen stays.
		if (type.isShow()) {
			if (mCurrFragment!=null) {
				transaction.hide(mCurrFragment);
				// onReplacedExit runs at once, before the hide in this transaction is committed.
				mCurrFragment.onReplacedExit();//释放上个Fragment掉资源
			}
			mCurrFragment=tempFragment;
			// Copies the current screen into BaseTitleFragment's static field for code that reads
			// it there.
			BaseTitleFragment.mCurrFragment=mCurrFragment;
			transaction.show(mCurrFragment);			
			
			doSomething();
			// The new screen is entered with the caller's intent before the transaction that shows
			// it commits.
			mCurrFragment.onInitEnter(intent);
			transaction.commitAllowingStateLoss();
		}
	}
}
