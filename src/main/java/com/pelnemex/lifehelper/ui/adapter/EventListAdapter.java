/*
 * Lists events, each row showing its title with a time tip from TimeUtils, a short date and a
 * time, all coloured from the event's EventManager colour. selectedIndex marks the highlighted
 * row. Tapping a row reports it through onClick, then moves the highlight. The delete icon only
 * reports through onDelete, while delItem removes a row and shifts the selection. refreshItem
 * refills the text of one row view outside the normal binding path.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {


    private Context mContext;

    private List<EventDataEntity> mEventList;


    private EventListClickListerner listClickListerner;

    /**
     * Passed to TimeUtils.getTimeTip for every title. Its setter does not refresh, so only rows
     * bound after a change use the new value.
     */
    private boolean isShowAlreadyAlso ;


    /**
     * Defaults to 0, so the first row is highlighted until something else is chosen.
     */
    private int selectedIndex ;


    public void setListClickListerner(EventListClickListerner listClickListerner) {
        this.listClickListerner = listClickListerner;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; the highlight changes once rows are bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public EventListAdapter(Context context) {

        this.mContext = context;
    }

    public void setEventList(List<EventDataEntity> eventList) {
        // The list is kept by reference, so the removals in delItem act on the caller's list
        // object too.
        this.mEventList = eventList;
        notifyDataSetChanged();
    }

    public boolean isShowAleadyAlso() {
        return isShowAlreadyAlso;
    }

    public void setShowAleadyAlso(boolean isShowAlreadyAlso) {
        this.isShowAlreadyAlso = isShowAlreadyAlso;
    }

    /**
     * Wraps the given view in a fresh holder just to find its text views, then refills text and
     * colours. Background and click listeners are left as they were. A missing list or a position
     * past the end is ignored.
     */
    public void refreshItem(View v, int position) {

        if (mEventList == null || mEventList.size() <= position) {
            return;
        }

        EventViewHolder holder = new EventViewHolder(v);

        EventDataEntity event = mEventList.get(position);

        initHolderData(holder,event);


    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mView = LayoutInflater.from(mContext).inflate(R.layout.event_list_item, parent, false);

        EventViewHolder eventViewHolder = new EventViewHolder(mView);

        // Storing the holder as the view's tag lets code that has only the row view get back its
        // holder.
        mView.setTag(eventViewHolder);

        return eventViewHolder;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        if (position == selectedIndex) {
            holder.event_item_container_ll.setBackgroundResource(R.mipmap.event_list_bg);
        } else {
            holder.event_item_container_ll.setBackgroundResource(R.drawable.event_list_item_bg);
        }

        int count = mEventList.size();

        holder.event_item_container_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the static TimeApplication.isShowTypePopWindow flag is true, row taps are
                // ignored.
                if (TimeApplication.isShowTypePopWindow)
                {
                    return;
                }
                // position comes from bind time. This check stops a stale listener from reading
                // past the end after rows were removed since the last bind.
                if (mEventList.size() > position) {

                    if (listClickListerner != null) {
                        // The listener runs before selectedIndex changes, so during onClick
                        // getSelectedIndex still returns the old row.
                        listClickListerner.onClick(mEventList.get(position), position);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                }

            }
        });

        holder.del_event_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the tap. The row leaves the list only when delItem is called.
                if (mEventList.size() > position) {
                    if (listClickListerner != null) {
                        listClickListerner.onDelete(mEventList.get(position), position);
                    }
                }
            }
        });

        initHolderData(holder, mEventList.get(position));
    }

    private void initHolderData(EventViewHolder holder, EventDataEntity event) {

        holder.event_title_tv.setText(event.title + TimeUtils.getTimeTip(event, isShowAlreadyAlso));
        //判断字体颜色
        int textColor = Tools.getColor(EventManager.getInstance().getColor(event.textcolor_position));
        holder.event_title_tv.setTextColor(textColor);
        holder.event_time_tv.setTextColor(textColor);
        // Keeps the RGB of the title colour but forces alpha to 0x99 (153 of 255). For example,
        // 0xFF3366CC becomes 0x993366CC, so the date looks fainter.
        holder.event_date_tv.setTextColor(0x99000000 | (textColor & 0x00FFFFFF));

        //日期时间处理

        holder.event_date_tv.setText(event.buildDateTextShort());

        String hour = event.buildTime();
        //时间自动调节
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.event_time_tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Uniform auto-sizing is turned on just before this, so a long time string shrinks to fit
        // the view instead of being cut off.
        holder.event_time_tv.setText(event.buildTime());

    }

    @Override
    public int getItemCount() {
        return mEventList != null ? mEventList.size() : 0;
    }

    /**
     * 删除
     *
     * @param position
     */
    public int delItem(int position) {
        // Deleting the selected row moves the selection to the row before it, and deleting a
        // row before the selected one moves the index back with its event. If that gives -1
        // while rows remain, the first row is chosen. The size check runs before the removal. The
        // new selected index is returned.
        if(position <= selectedIndex){
            // Example with selectedIndex 3: deleting row 1 or row 3 gives 2, and deleting row 5
            // leaves 3.
            selectedIndex -- ;
        }

        if(mEventList.size() > 0 && selectedIndex < 0 ){
            selectedIndex = 0;
        }
        mEventList.remove(position);
        notifyItemRemoved(position);
        // Rebinding every row refreshes the positions the click listeners captured, which would
        // otherwise point one row too far for rows after the removed one.
        notifyItemRangeChanged(0, getItemCount());
        return selectedIndex ;
    }

    /**
     * Both callbacks get the event and the bind-time position of the row that was tapped.
     */
    public interface EventListClickListerner {

        void onClick(EventDataEntity event, int position);

        void onDelete(EventDataEntity event, int position);
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {

        private TextView event_title_tv;
        private TextView event_time_tv;
        private TextView event_date_tv;

        private ImageView del_event_iv;
        private RelativeLayout event_item_container_ll;
        private View event_item_vv;

        public EventViewHolder(View itemView) {
            super(itemView);

            event_title_tv = (TextView) itemView.findViewById(R.id.event_title_tv);
            event_time_tv = (TextView) itemView.findViewById(R.id.event_time_tv);
            event_date_tv = (TextView) itemView.findViewById(R.id.event_date_tv);

            del_event_iv = (ImageView) itemView.findViewById(R.id.del_event_iv);
            event_item_container_ll = (RelativeLayout) itemView.findViewById(R.id.event_item_container_ll);
            event_item_vv = itemView.findViewById(R.id.event_item_vv);


        }
    }
}
