/*
 * Holds one country for selection: a display name, a numeric value and an oblatix code fixed at
 * construction, plus a selection flag and a resource id changed later through setters. compareTo
 * places the five listed value/code pairs after all other countries. Within each of the two groups
 * it orders by name under a Chinese-locale collator, so an ascending sort puts those pairs at the
 * end.
 */
package com.elvoro.view.outInter.entity;

import java.text.Collator;
import java.util.Locale;

/**
 * 国家信息
 */
public class UIHikCountry implements Comparable<UIHikCountry>
{
    /**
     * 国家名字
     */
    private String mName = null;
    
    /**
     * 国家值
     */
    private int mValue = -1;
    
    private boolean mIsSelected = false;
    
    private int mOblatixCode = -1;
    
    /**
     * Starts at -1 and the constructor does not set it; only setNameResId changes it.
     */
    private int nameResID = -1;
    
private boolean isFilter;
    
    public UIHikCountry(final int value, final String name, final int oblatixCode)
    {
        this.mName = name;
        this.mValue = value;
        this.mOblatixCode = oblatixCode;
    }
    
    /**
     * Countries that match one of the listed value/oblatix-code pairs sort after all others. When
     * both sides match, they are ordered by name like plain countries.
     */
    @Override
    public int compareTo(final UIHikCountry lhs)
    {
        // Stays -1 when this country's name is null, so it sorts before the other regardless of
        // the special pairs.
        int compareResult = -1;
        if (this.mName != null)
        {
            // All pairs have equal value and code except 324, which must go with oblatix code 350.
            boolean isSpecialCurrent = (mValue == 143 && mOblatixCode == 143) || (mValue == 249 && mOblatixCode == 249) || (mValue == 324 && mOblatixCode == 350) || (mValue == 452 && mOblatixCode == 452) || (mValue == 511 && mOblatixCode == 511);
            // The same pair test applied to the other country; for example, this at 324/350
            // against a plain country gives 1, and the reverse gives -1.
            boolean isSpecialLhs = (lhs.mValue == 143 && lhs.mOblatixCode == 143) || (lhs.mValue == 249 && lhs.mOblatixCode == 249) || (lhs.mValue == 324 && lhs.mOblatixCode == 350) || (lhs.mValue == 452 && lhs.mOblatixCode == 452) || (lhs.mValue == 511 && lhs.mOblatixCode == 511);
            if (isSpecialCurrent && !isSpecialLhs)
            {
                compareResult = 1;
            }
            else if (isSpecialLhs && !isSpecialCurrent)
            {
                compareResult = -1;
            }
            else
            {
                Collator collator = Collator.getInstance(Locale.CHINA);
                compareResult = collator.compare(this.mName, lhs.mName);
            }
        }
        
        return compareResult;
    }
    
    public int getOblatixCode()
    {
        return this.mOblatixCode;
    }
    
    public String getName()
    {
        return this.mName;
    }
    
    public int getNameResId()
    {
        return this.nameResID;
    }
    
    public int getValue()
    {
        return this.mValue;
    }
    
    public boolean isSelected()
    {
        return this.mIsSelected;
    }
    
    public void setNameResId(final int resId)
    {
        this.nameResID = resId;
    }
    
    public void setSelected(final boolean isSelected)
    {
        this.mIsSelected = isSelected;
    }
    
    public void setValue(final int value)
    {
        this.mValue = value;
    }
}
