/*
 * Holds the state of one menu row, and from its type derives the icon and title to draw. getName
 * chooses between the cloud user name and a fixed title, using the account fields. The flags and
 * badge count are plain setters with no checks.
 */
package com.elvoro.view.menu.left.entity;

import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

/**
 * One row of the left menu: its type, icon and title, whether it is the selected row, the
 * alarm badge count (alarm row) and the cloud account state (account row).
 */
public class UILeftMenuItemInfo {

    private final MENU_ITEM_TYPE mType;
    private boolean mIsSelected;
    /**
     * Starts at 0, and nothing here limits it to the alarm row.
     */
    private long mAlarmNoticeNum;
    /**
     * Read only by getName, and only together with mIsOnLine for the account row.
     */
    private String mCloudUsername;
    private boolean mIsOnLine;

    public UILeftMenuItemInfo(MENU_ITEM_TYPE type) {
        mType = type;
    }

    public MENU_ITEM_TYPE getType() {
        return mType;
    }

    public int getIcon() {
        // The test types and any unlisted type fall to the setting icon. For example,
        // MENU_TEST_LIVE_VIEW gets the setting icon, while getNameRes gives it the live view
        // title.
        switch (mType) {
            case MENU_ACCOUNT:
                return R.mipmap.menu_icon_account;
            case MENU_LIVE_VIEW:
                return R.mipmap.menu_icon_live_view;
            case MENU_PLAYBACK:
                return R.mipmap.menu_icon_playback;
            case MENU_DEVICES:
                return R.mipmap.menu_icon_devices;
            case MENU_ALARM:
                return R.mipmap.menu_icon_alarm;
            case MENU_IMAGE:
                return R.mipmap.menu_icon_image;
            case MENU_FAVOR:
                return R.mipmap.menu_icon_favor;
            case MENU_SETTING:
            default:
                return R.mipmap.menu_icon_setting;
        }
    }

    /**
     * The account row shows the cloud user name while logged in, otherwise the same titles as
     * the title bar of each screen.
     */
    public String getName() {
        // All four checks must pass. An online account with an empty name, or an offline one with
        // a name, both show kCloudAccount.
        if (mType == MENU_ITEM_TYPE.MENU_ACCOUNT && mIsOnLine
                && mCloudUsername != null && !mCloudUsername.isEmpty()) {
            return mCloudUsername;
        }
        // The string is looked up on every call and never cached.
        return Z.app().getString(getNameRes());
    }

    private int getNameRes() {
        switch (mType) {
            case MENU_ACCOUNT:
                return R.string.kCloudAccount;
            case MENU_LIVE_VIEW:
            case MENU_TEST_LIVE_VIEW:
                return R.string.kLiveView;
            case MENU_PLAYBACK:
            case MENU_TEST_PLAY_BACK:
                return R.string.kPlayback;
            case MENU_DEVICES:
                return R.string.kDeviceManage;
            case MENU_ALARM:
                return R.string.kAlarmManage;
            case MENU_IMAGE:
                return R.string.kImageManage;
            case MENU_FAVOR:
                return R.string.kMyCollection;
            case MENU_SETTING:
            default:
                return R.string.kConfig;
        }
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Only this row's flag changes; nothing here clears the other rows.
     */
    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public long getAlarmNoticeNum() {
        return mAlarmNoticeNum;
    }

    public void setAlarmNoticeNum(long alarmNoticeNum) {
        mAlarmNoticeNum = alarmNoticeNum;
    }

    public void setCloudUsername(String cloudUsername) {
        mCloudUsername = cloudUsername;
    }

    public boolean isOnLine() {
        return mIsOnLine;
    }

    public void setIsOnLine(boolean isOnLine) {
        mIsOnLine = isOnLine;
    }
}
