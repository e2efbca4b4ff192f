/*
 * Groups child media entries under a date and a label text, with getters only.
 */
package com.elvoro.view.contents.image.entity;

import com.elvoro.view.outInter.base.UIBaseInfo;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class UIImageGroupInfo extends UIBaseInfo {
    private List<UIImageChildInfo> mChildInfos = new LinkedList<>();
    private Date mDate;
    private String mText;

    public UIImageGroupInfo(Date date, String text, List<UIImageChildInfo> childInfos) {
        mDate = date;
        mText = text;
        // The caller's list is stored as given, which replaces the LinkedList default, so changes
        // to it show through getChildInfos.
        mChildInfos = childInfos;
    }

    public List<UIImageChildInfo> getChildInfos() {
        return mChildInfos;
    }

    public Date getDate() {
        return mDate;
    }

    public String getText() {
        return mText;
    }
}
