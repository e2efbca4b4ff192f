/*
 * Base state shared by the UI entity classes: a per-instance numeric ID, an expanded flag, a
 * selection state and an online flag. The selection is held as a CHECK_BOX_TYPE so an item can be
 * partly selected, and isSelected folds that into a boolean.
 */
package com.elvoro.view.outInter.base;

import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;

import java.io.Serializable;

/**
 * UI层对象信息的基类
 */
public abstract class UIBaseInfo implements Serializable {
    /**
     * Each construction takes the current counter and increments it, so the first instance gets 0
     * and the next 1. A deserialized object keeps its stored ID rather than taking a new one.
     */
    private long          mID          = INDEX++;
    private static volatile long INDEX        = 0;
    protected       boolean          mIsExpand    = false;
    protected       CHECK_BOX_TYPE   mIsSelected  = CHECK_BOX_TYPE.NO;
    protected       boolean          mIsOnLine    = false;

    public long getID() {
        return mID;
    }

    /**
     * @return 是否展开状态
     */
    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * @return  是否在线
     */
    public boolean isOnLine() {
        return mIsOnLine;
    }

    /**
     * 设置展开状态
     *
     * @param isExpand  待设置的展开状态
     */
    public void setIsExpand(final boolean isExpand) {
        this.mIsExpand = isExpand;
    }

    /**
     * 设置在线状态
     *
     * @param isOnLine  待设置的在线状态
     */
    public void setIsOnLine(final boolean isOnLine) {
        this.mIsOnLine = isOnLine;
    }

    /**
     * @return 是否被选中
     */
    public boolean isSelected() {
        // SOME counts as selected, so a partly checked item reports true.
        return mIsSelected == CHECK_BOX_TYPE.ALL || mIsSelected == CHECK_BOX_TYPE.SOME;
    }

    /**
     * 设置选中状态
     *
     * @param mIsSelected  待设置选中状态
     */
    public void setIsSelected(final boolean mIsSelected) {
        // The boolean form yields only ALL or NO, never SOME.
        this.mIsSelected = mIsSelected ? CHECK_BOX_TYPE.ALL : CHECK_BOX_TYPE.NO;
    }
    public void setIsSelected(CHECK_BOX_TYPE type) {
        this.mIsSelected = type;
    }

    public CHECK_BOX_TYPE getIsSelected() {
       return mIsSelected;
    }
}
