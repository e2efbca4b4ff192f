/*
 * The group type, index and name are fixed when the object is built. After that, only the visible
 * flag and the selected state inherited from UIBaseInfo can change.
 */
package com.elvoro.view.contents.play.toolbar.dialog.entity;

import com.elvoro.view.outInter.base.UIBaseInfo;

/**
 * One choosable value of a quality group: its index in the device's list and its display name.
 * An invisible value stays in the group but is not offered.
 */
public class UIQualityChildInfo extends UIBaseInfo {

    private final QualityGroupType mGroupType;
    private final int mValueIndex;
    private final String mValueName;
    /**
     * Starts visible, so every value is offered until a caller hides it.
     */
    private boolean mIsVisible = true;

    public UIQualityChildInfo(QualityGroupType groupType, int valueIndex, String valueName) {
        mGroupType = groupType;
        mValueIndex = valueIndex;
        mValueName = valueName;
    }

    public QualityGroupType getGroupType() {
        return mGroupType;
    }

    public int getValueIndex() {
        return mValueIndex;
    }

    public String getValueName() {
        return mValueName;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    @Override
    public String toString() {
        // Debug text. For example, RESOLUTION with index 2, name "720P" and selected gives
        // "RESOLUTION[2] 720P (selected)". The suffix is left off when the value is not selected.
        return mGroupType + "[" + mValueIndex + "] " + mValueName + (isSelected() ? " (selected)" : "");
    }
}
