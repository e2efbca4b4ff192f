/*
 * Names a viewport and holds its ports in insertion order. addPortInfo appends to a final list,
 * and getPortList returns that same list rather than a copy, so any edit a caller makes through it
 * changes this viewport directly.
 */
package com.elvoro.view.outInter.entity;

import com.elvoro.view.outInter.base.UIBaseInfo;

import java.util.ArrayList;

/**
 * 窗口信息
 */
public class UIViewportInfo extends UIBaseInfo
{
    
    private String mViewportName = "";
    
    private final ArrayList<UIPortInfo> mPortList = new ArrayList<UIPortInfo>();
    
    public UIViewportInfo(final String name)
    {
        this.mViewportName = name;
    }
    
    public void addPortInfo(final UIPortInfo viewInfo)
    {
        this.mPortList.add(viewInfo);
    }
    
    public ArrayList<UIPortInfo> getPortList()
    {
        return this.mPortList;
    }
    
    public String getViewportName()
    {
        return this.mViewportName;
    }
    
    public void setViewportName(final String name)
    {
        this.mViewportName = name;
    }
    
}
