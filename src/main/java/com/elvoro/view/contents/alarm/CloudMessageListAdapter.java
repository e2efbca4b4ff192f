/*
 * Shows cloud alarm messages in a RecyclerView, one row per UICloudMessage, each with a text
 * description, a formatted time and a linkage icon. Each bind builds the description from the
 * message's type code, taking the alarm name from CloudMsgNameParser and a number from the
 * 10100–10116 code table for numbered IO alarms. It then colours the row by the message's selected
 * and read flags. The view holder records the bound position, so its click handlers can fetch the
 * same message and pass it to the linkage-icon listener or to the base adapter's item listeners.
 * The list is held by reference, so setMessageRead and updateAlarmMessageList change the caller's
 * list in place.
 */
package com.elvoro.view.contents.alarm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.menu.left.widget.RecyclerViewAdapter;
import com.elvoro.view.outInter.entity.UICloudMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CloudMessageListAdapter
        extends RecyclerViewAdapter<CloudMessageListAdapter.CloudMessageViewHolder>{
    /**
     * One formatter and one Date are shared by every binding; the Date is reset from the message
     * time just before each format call.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private Date mAlarmDate;
    private List<UICloudMessage> mCloudMessageList;
    private Context mContext;
    private static final int TYPE_FOOTER=1; //底部fooretView
    private static final int TYPE_ITEM=0;
    private static final int MaxCount=15;

    /**
     * Receives linkage-icon taps; it may stay null, in which case those taps do nothing.
     */
    protected OnLinkImageClickListener mOnLinkImageClickListener;

    public CloudMessageListAdapter(Context mContext, List<UICloudMessage> mCloudMessageList) {
        this.mContext = mContext;
        this.mCloudMessageList = mCloudMessageList;
        mSimpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mAlarmDate=new Date();
    }

    /**
     * Builds the row text from the message type. Type 1 shows the alarm output number as "A<n>".
     * Codes in the IO table show the device plus a name that may carry a number. Any other type
     * shows device, channel name and alarm name. For example, type 1 on channel 2 of device "Cam"
     * with output 3 yields "Cam-2-A3[name]".
     */
    private String getAlarmDescribe(UICloudMessage cloudMessage){
        String msgDescribe;
        int msgTypeIndex=cloudMessage.getMsgTypeIndex();
        String msgName=CloudMsgNameParser.getMsgName(msgTypeIndex);
        if (msgTypeIndex==1){
            // A channel number of zero or less means no channel part is printed.
            if (cloudMessage.getChannelNo()>0){
                msgDescribe=String.format(Locale.getDefault(),"%s-%s-A%d[%s]"
                        ,cloudMessage.getDeviceName()
                        ,cloudMessage.getChannelNo()
                        ,cloudMessage.getAlarmOutPutNo()
                        ,msgName);
            }else{
                msgDescribe=String.format(Locale.getDefault(),"%s-A%d[%s]"
                        ,cloudMessage.getDeviceName()
                        ,cloudMessage.getAlarmOutPutNo()
                        ,msgName);
            }
        }else if (isOblatixIOAlarm(msgTypeIndex)){
            // The table index serves as the alarm number, so code 10103 gives 3 and the name
            // becomes "name-3". Code 10100 gives 0, the same result as a code outside the table,
            // so it keeps the plain name.
            int alarmNo=getOblatixIOAlarmNo(msgTypeIndex);
            String s=null;
                if (alarmNo>0) s=msgName+"-"+alarmNo;
            if (cloudMessage.getChannelNo()>0){
                msgDescribe=String.format(Locale.getDefault(),"%s-%s-[%s]"
                        ,cloudMessage.getDeviceName()
                        ,cloudMessage.getChannelName()
                        ,s==null?msgName:s);
            }
            else{
                // Without a channel, the device name and the bracketed name are separated by
                // spaces instead of a hyphen.
                msgDescribe=String.format(Locale.getDefault(),"%s   [%s]"
                        ,cloudMessage.getDeviceName()
                        ,s!=null?s:msgName);
            }
        }else{
            msgDescribe=String.format("%s-%s[%s]",cloudMessage.getDeviceName(),cloudMessage.getChannelName(),msgName);
        }
        return msgDescribe;
    }

    /**
     * Returns the index of msgTypeIndex in the table, 0 to 16, or 0 when it is absent; this table
     * must match the one in isOblatixIOAlarm.
     */
    private int getOblatixIOAlarmNo(int msgTypeIndex){
        int[] OBLATIX_IO_ALARM_TYPES={
                10100,
                10101,
                10102,
                10103,
                10104,
                10105,
                10106,
                10107,
                10108,
                10109,
                10110,
                10111,
                10112,
                10113,
                10114,
                10115,
                10116,
        };
        int out=0;
        for (int i=0;i<OBLATIX_IO_ALARM_TYPES.length;i++){
            if (msgTypeIndex==OBLATIX_IO_ALARM_TYPES[i]){
                out=i;
                break;
            }
        }
        return out;
    }

    /**
     * Returns true only when the code equals one of the 17 entries from 10100 to 10116; this table
     * must stay equal to the one in getOblatixIOAlarmNo.
     */
    private boolean isOblatixIOAlarm(int msgTypeIndex) {
        boolean isIOAlarm=false;
        int[] OBLATIX_IO_ALARM_TYPES={
                10100,
                10101,
                10102,
                10103,
                10104,
                10105,
                10106,
                10107,
                10108,
                10109,
                10110,
                10111,
                10112,
                10113,
                10114,
                10115,
                10116,
        };
        for (int i=0;i<OBLATIX_IO_ALARM_TYPES.length;i++){
            if (msgTypeIndex==OBLATIX_IO_ALARM_TYPES[i]){
                isIOAlarm=true;
                break;
            }
        }
        return isIOAlarm;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown before data is set.
        return mCloudMessageList==null? 0 : mCloudMessageList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(CloudMessageViewHolder holder, int position) {
        // The position is stored on the holder because its click handlers read the message at this
        // index.
        holder.position=position;
        // The selected state sets the red background; otherwise the row's original background is
        // restored, since a recycled row may have been selected in an earlier binding.
        if (mCloudMessageList.get(position).isSelected()){
            holder.layout.setBackgroundResource(R.color.main_red_color);
        }else{
            holder.layout.setBackgroundDrawable(holder.defaultBackground);
        }
        String alarmDscrip=getAlarmDescribe(mCloudMessageList.get(position));

        holder.alarmDesc.setText(alarmDscrip);
        // Read messages get the read text colour and the plain linkage icon; unread ones get the
        // unread colour and the selected icon variant.
        if (mCloudMessageList.get(holder.position).isRead()){
            holder.alarmDesc.setTextColor(mContext.getResources().getColor(R.color.cloud_message_read));
            holder.alarmLinkage.setImageResource(R.mipmap.linkage_btn);
        }else{
            holder.alarmDesc.setTextColor(mContext.getResources().getColor(R.color.cloud_message_unread));
            holder.alarmLinkage.setImageResource(R.mipmap.linkage_btn_sel);
        }
        mAlarmDate.setTime(mCloudMessageList.get(holder.position).getMsgAppTime());
        holder.alarmTime.setText(mSimpleDateFormat.format(mAlarmDate));
        // The linkage icon is hidden for IO alarms, meaning type 1 or any code in the 10100–10116
        // table, so only other alarm types show it.
        if (
                mCloudMessageList.get(position).getMsgTypeIndex()==1
                        ||isOblatixIOAlarm(mCloudMessageList.get(position).getMsgTypeIndex()))
            holder.alarmLinkage.setVisibility(View.GONE);
        else
            holder.alarmLinkage.setVisibility(View.VISIBLE);
    }

    @Override
    public CloudMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is inflated without a parent, so the row's layout params are set here to
            // fill the width and wrap the height. viewType is not consulted, and every holder is
            // created as TYPE_ITEM.
            View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_item,null);
            itemview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new CloudMessageViewHolder(itemview,TYPE_ITEM);
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so a refresh must be triggered
     * for the change to appear.
     */
    public void setData(List<UICloudMessage> data){
        this.mCloudMessageList = data;
    }

    /**
     * Marks the message read in place. An index outside the list is caught and only logged, and
     * the row is not redrawn here.
     */
    public void setMessageRead(int position){
        if(mCloudMessageList != null){
            try {
                mCloudMessageList.get(position).setRead(true);
            }catch(IndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one row's views and listens for clicks and long clicks on the row, and for clicks on
     * its linkage icon.
     */
    class CloudMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener{
        TextView alarmDesc,alarmTime;
        ImageView alarmLinkage;
        RelativeLayout mRelativeLayout;
        int viewType;
        LinearLayout layout;
        /**
         * Captured once from the inflated layout, so onBindViewHolder can restore it after a row
         * stops being selected.
         */
        Drawable defaultBackground;
        private int position;

        public CloudMessageViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType=viewType;
            initViews();
            initListeners();
        }

        private void initListeners(){
            alarmLinkage.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            alarmLinkage.setOnClickListener(this);
        }

        private void initViews() {
            alarmDesc=(TextView)itemView.findViewById(R.id.alarm_describle_textview);
            alarmTime=(TextView)itemView.findViewById(R.id.alarm_time_textview);
            alarmLinkage=(ImageView)itemView.findViewById(R.id.alarm_link_imageview);
            layout = (LinearLayout)itemView.findViewById(R.id.alarm_list_item);
            defaultBackground = layout.getBackground();
        }

        @Override
        public void onClick(View v) {
            // Looks up the message by the position saved at the last bind, so that index must
            // still exist in the list.
            UICloudMessage message = mCloudMessageList.get(position);
            if (v==alarmLinkage){
                if(mOnLinkImageClickListener != null)
                    mOnLinkImageClickListener.onImageClick(position, message);
            }else {
                // Row clicks reach only a base-adapter listener that also implements
                // OnCloudMessageItemClickListener; any other registered listener is ignored.
                if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnCloudMessageItemClickListener) {
                    ((OnCloudMessageItemClickListener) mOnRecyclerViewItemClickListener).onItemClick(position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            UICloudMessage message = mCloudMessageList.get(position);
            if (mOnRecyclerViewItemLongClickListener != null && mOnRecyclerViewItemLongClickListener instanceof OnCloudMessageItemLongClickListener) {
                ((OnCloudMessageItemLongClickListener) mOnRecyclerViewItemLongClickListener).onItemLongClick(position);
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    public void setOnLinkImageClickListener(OnLinkImageClickListener listener){
        mOnLinkImageClickListener = listener;
    }

    /**
     * Receives the row position and its message when the linkage icon is tapped.
     */
    public interface  OnLinkImageClickListener{
        void onImageClick(int position, UICloudMessage message);
    }

    public interface OnCloudMessageItemClickListener extends OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCloudMessageItemLongClickListener extends OnRecyclerViewItemLongClickListener{
        void onItemLongClick(int position);
    }

    /**
     * Replaces the contents of the held list rather than the reference, so the list passed to the
     * constructor or to setData changes too; then all rows are redrawn.
     */
    public void updateAlarmMessageList(LinkedList<UICloudMessage> newList){
        mCloudMessageList.clear();
        mCloudMessageList.addAll(newList);
        notifyDataSetChanged();
    }

}
