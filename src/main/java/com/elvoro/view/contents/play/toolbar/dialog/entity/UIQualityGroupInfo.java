/*
 * The title, type and child list are fixed when the object is built, while the shown value title
 * and the enabled flag can change. The child list is stored as passed rather than copied, so later
 * changes the caller makes to that list show through getChildList.
 */
package com.elvoro.view.contents.play.toolbar.dialog.entity;

import com.elvoro.view.outInter.base.UIBaseInfo;

import java.util.List;

/**
 * One group of the custom quality dialog: its title, the name of the value now chosen, its type
 * and its values. A disabled group is shown but cannot be changed.
 */
public class UIQualityGroupInfo extends UIBaseInfo {

    private final String mGroupTitle;
    /**
     * Nothing here derives this from the children's selected flags; it changes only through
     * setValueTitle.
     */
    private String mValueTitle;
    private final QualityGroupType mGroupType;
    private final List<UIQualityChildInfo> mChildList;
    /**
     * Starts enabled, so a group can be changed until setEnabled(false) is called.
     */
    private boolean mIsEnabled = true;

    public UIQualityGroupInfo(String groupTitle, String valueTitle, QualityGroupType groupType, List<UIQualityChildInfo> childList) {
        mGroupTitle = groupTitle;
        mValueTitle = valueTitle;
        mGroupType = groupType;
        mChildList = childList;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public String getValueTitle() {
        return mValueTitle;
    }

    public void setValueTitle(String valueTitle) {
        mValueTitle = valueTitle;
    }

    public QualityGroupType getGroupType() {
        return mGroupType;
    }

    public List<UIQualityChildInfo> getChildList() {
        return mChildList;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }
}
