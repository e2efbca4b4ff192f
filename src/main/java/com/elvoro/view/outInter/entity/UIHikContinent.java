/*
 * Holds one continent for a country picker: a numeric id and the country list passed to the
 * constructor, which getCountryList returns as the same reference. The id serves two lookups.
 * getName resolves it directly as a string resource. getRegionName maps it through a fixed switch
 * to a region label. Ordering uses mName under a Chinese-locale collator.
 */
package com.elvoro.view.outInter.entity;

import android.content.Context;

import com.elvoro.view.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public class UIHikContinent implements Comparable<UIHikContinent>
{
    private String mName = null;
    
    private int nameResID = -1;
    
    private ArrayList<UIHikCountry> countryList = null;
    
    public UIHikContinent(final int continentResId, final ArrayList<UIHikCountry> countryList)
    {
        this.nameResID = continentResId;
        this.countryList = countryList;
    }
    
    @Override
    public int compareTo(final UIHikContinent another)
    {
        // A null name on this side returns -1 without consulting the collator, placing this
        // continent before the other; mName starts null and the constructor does not set it.
        if (this.mName == null)
        {
            return -1;
        }
        
        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(this.mName, another.mName);
    }
    
    public ArrayList<UIHikCountry> getCountryList()
    {
        return this.countryList;
    }
    
    public String getName(final Context context)
    {
        return context.getResources().getString(this.nameResID);
    }
    
    public int getNameResId()
    {
        return this.nameResID;
    }
    
    public String getRegionName(final Context context)
    {
        String regionName = null;
        // Only ids 100, 200, 300, 400 and 500 map to a label; any other id, including the default
        // -1, falls to default and returns null.
        switch (this.nameResID)
        {
            case 100:
                regionName = context.getResources().getString(R.string.kEurope);
                break;
            case 200:
                regionName = context.getResources().getString(R.string.kAsia);
                break;
            case 300:
                regionName = context.getResources().getString(R.string.kAmerica);
                break;
            case 400:
                regionName = context.getResources().getString(R.string.kAfrica);
                break;
            case 500:
                regionName = context.getResources().getString(R.string.kOceania);
                break;
            default:
                break;
        }
        
        return regionName;
    }
    
    public void setNameResId(final int resId)
    {
        this.nameResID = resId;
    }
}
