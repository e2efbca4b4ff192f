/*
 * FrameLayout that inflates the page-indicator item layout into itself from every constructor, so
 * each instance carries the child views that PageIndicatorsView looks up by id.
 */
package com.elvoro.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elvoro.view.R;

public class PageItemLayout extends FrameLayout {

    private Context mContext;
    
    public  PageItemLayout(Context context){
        super(context);
        mContext = context;
        buildSubComponent();
    }
    
    public  PageItemLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        buildSubComponent();
    }
    
    public  PageItemLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        buildSubComponent();
    }
    
    private void buildSubComponent(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views are added as children of this layout rather
        // than returned detached.
        inflater.inflate(R.layout.pageitem_layout,this,true);
    }
}
