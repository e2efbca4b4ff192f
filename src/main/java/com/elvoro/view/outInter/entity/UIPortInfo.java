package com.elvoro.view.outInter.entity;

import android.net.Uri;

import com.elvoro.view.R;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.outInter.base.UIBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class UIPortInfo extends UIBaseInfo
{
    
    private long mPortID = -1;
    
    private String mPortName = "";
    
    private WINDOW_MODE_ENUM mPortModeType;
    
    public static final String RES = "res:///";
    
    /**
     * Final and created once; getChannelList hands out this same list, so changes made by callers
     * show up here.
     */
    private final ArrayList<UIChannelInfo> mChannelList = new ArrayList<UIChannelInfo>();
    
    private int mAllPage = 0;
    
    private int mCurrPage = 0;
    
    public UIPortInfo(final long portID, final String portName)
    {
        this.mPortID = portID;
        this.mPortName = portName;
    }
    
    public UIPortInfo(final String portName, final WINDOW_MODE_ENUM portModeType)
    {
        this.mPortName = portName;
        this.mPortModeType = portModeType;
    }
    
    public UIPortInfo(final String name, final WINDOW_MODE_ENUM modeType, final int currPage, final int allPage)
    {
        this.mPortName = name;
        this.mPortModeType = modeType;
        this.mCurrPage = currPage;
        this.mAllPage = allPage;
    }
    
    public void addChannelInfo(final UIChannelInfo channelInfo)
    {
        this.mChannelList.add(channelInfo);
    }
    
    public void clearChannelList()
    {
        this.mChannelList.clear();
    }
    
    public int getAllPage()
    {
        return this.mAllPage;
    }
    
    public ArrayList<UIChannelInfo> getChannelList()
    {
        return this.mChannelList;
    }
    
    public int getCurrPage()
    {
        return this.mCurrPage;
    }
    
    public long getPortID()
    {
        return this.mPortID;
    }
    
    public WINDOW_MODE_ENUM getPortModeType()
    {
        return this.mPortModeType;
    }
    
    public Uri getPortModeTypePictureUri()
    {
        Uri uri = null;
        // Switching on a null enum throws NullPointerException, which is the state the id-and-name
        // constructor leaves, so a mode must be set first.
        switch (this.mPortModeType)
        {
            case WINDOW_MODE_ONE:
                uri = Uri.parse(RES + R.mipmap.port_mode_type_1);
                break;
            
            case WINDOW_MODE_FOUR:
                uri = Uri.parse(RES + R.mipmap.port_mode_type_4);
                break;
            
            case WINDOW_MODE_NINE:
                uri = Uri.parse(RES + R.mipmap.port_mode_type_9);
                break;
            
            case WINDOW_MODE_SIXTEEN:
                uri = Uri.parse(RES + R.mipmap.port_mode_type_16);
                break;
            
            // Modes other than one, four, nine and sixteen reuse the single-window image.
            default:
                uri = Uri.parse(RES + R.mipmap.port_mode_type_1);
                break;
        }
        
        return uri;
    }
    
    public String getPortName()
    {
        return this.mPortName;
    }
    
    public void setAllPage(final int page)
    {
        this.mAllPage = page;
    }
    
    public void setChannelList(final List<UIChannelInfo> lists)
    {
        // Because the list is cleared first, passing the list returned by getChannelList empties
        // it and adds nothing back.
        this.clearChannelList();
        this.mChannelList.addAll(lists);
    }
    
    public void setCurrPage(final int page)
    {
        this.mCurrPage = page;
    }
    
    public void setPortID(final long portID)
    {
        this.mPortID = portID;
    }
    
    public void setPortModeType(final WINDOW_MODE_ENUM portModeType)
    {
        this.mPortModeType = portModeType;
    }
    
    public void setPortName(final String portName)
    {
        this.mPortName = portName;
    }
    
}
