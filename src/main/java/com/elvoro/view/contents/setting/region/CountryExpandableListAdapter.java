/*
 * Feeds a two-level expandable list in which each group is a continent and each child is one of
 * its countries. The same row layout is used for both levels. Group rows get a white background,
 * an open or closed arrow and a divider shown only while collapsed. Country rows get the common
 * background, a hidden arrow and a visible tick whose selected state follows the country's flag.
 * Positions index straight into the continent list and each continent's country list.
 */
package com.elvoro.view.contents.setting.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.outInter.entity.UIHikContinent;
import com.elvoro.view.outInter.entity.UIHikCountry;

import java.util.ArrayList;

public class CountryExpandableListAdapter extends BaseExpandableListAdapter {
    private Context                          mContext = null;
    /**
     * This initial empty list is always replaced by the constructor.
     */
    private ArrayList<UIHikContinent> mContinentList = new ArrayList<UIHikContinent>();
    
    /**
     * Keeps the caller's list itself rather than a copy, so the rows follow later changes to that
     * list.
     */
    public CountryExpandableListAdapter(Context context, ArrayList<UIHikContinent> continentList) {
        mContext = context;
        mContinentList = continentList;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        UIHikContinent mUIHikContinent = mContinentList.get(groupPosition);
        
        return mUIHikContinent.getCountryList().get(childPosition);
    }

    /**
     * Child ids repeat across groups (the first country of every continent has id 0), which fits
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Every call sets the arrow, tick and divider again, because convertView may be a recycled row
     * that last showed another item.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.config_country_selected_list_item, null);
        }
        
        convertView.setBackgroundResource(R.color.bg_common_color);
        
        UIHikCountry country = (UIHikCountry)mContinentList.get(groupPosition).getCountryList().get(childPosition);
        ImageView unfoldImageView = (ImageView)convertView.findViewById(R.id.country_unfold_imageview);
        unfoldImageView.setVisibility(View.INVISIBLE);
        TextView nameTextView = (TextView)convertView.findViewById(R.id.country_name_textview);
        nameTextView.setText(country.getName());
        ImageView selectedImageView = (ImageView)convertView.findViewById(R.id.country_selected_imageview);
        selectedImageView.setVisibility(View.VISIBLE);
        // The tick is always visible for a country. Only its selected state changes, taken from
        // isSelected.
        selectedImageView.setSelected(country.isSelected());

        View groupDividerView = (TextView)convertView.findViewById(R.id.channel_list_group_divider);
        groupDividerView.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mContinentList.get(groupPosition).getCountryList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (Object)mContinentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mContinentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * For example, an expanded group gets the list_put_open arrow and a hidden divider, while a
     * collapsed one gets list_put_away and a visible divider under it.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.config_country_selected_list_item, null);
        }
        
        convertView.setBackgroundResource(R.color.bg_white);
        
        UIHikContinent continent = (UIHikContinent) mContinentList.get(groupPosition);
        ImageView unfoldImageView = (ImageView)convertView.findViewById(R.id.country_unfold_imageview);
        if (isExpanded) {
            unfoldImageView.setBackgroundResource(R.mipmap.list_put_open);
        } else {
            unfoldImageView.setBackgroundResource(R.mipmap.list_put_away);
        }
        
        MarqueeTextView nameTextView = (MarqueeTextView)convertView.findViewById(R.id.country_name_textview);
        // The continent supplies its own display name through the context, unlike countries, which
        // use getName.
        nameTextView.setText(continent.getRegionName(mContext));
        ImageView selectedImageView = (ImageView)convertView.findViewById(R.id.country_selected_imageview);
        // Continents cannot be ticked, so the tick is hidden and keeps its space.
        selectedImageView.setVisibility(View.INVISIBLE);
        
        TextView groupDividerView = (TextView)convertView.findViewById(R.id.channel_list_group_divider);
        if (isExpanded) {
            groupDividerView.setVisibility(View.INVISIBLE);
        } else {
            groupDividerView.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every country row can be tapped.
        return true;
    }

}
