/*
 * Offers three fixed layout choices, where each row places its inner LinearLayout differently
 * inside a RelativeLayout: row 0 centred, row 1 at the top, row 2 at the bottom. currentPosition
 * holds the chosen row. A tap on another row stores it, redraws all three rows so the highlight
 * moves, and reports the row to the listener's onSelectLayout.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;

public class EventLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private int currentPosition;

    private EventStateChangeListener eventStateChangeListener;

    public EventLayoutAdapter(Context context, int currentPosition, EventStateChangeListener eventStateChangeListener) {
        this.mContext = context;
        this.currentPosition = currentPosition;
        this.eventStateChangeListener = eventStateChangeListener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_event_layout, parent, false);
        viewHolder = new EventLayoutViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        EventLayoutViewHolder mEventLayoutViewHolder = (EventLayoutViewHolder) holder;
        // The cast requires item_event_layout_ll's parent to be a RelativeLayout; with any other
        // parent it throws ClassCastException.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mEventLayoutViewHolder.item_event_layout_ll.getLayoutParams();
        // Each branch sets one rule and clears the other two with the value 0. Holders are
        // recycled, so without the clearing a row first bound at 1 and then at 2 would keep
        // ALIGN_PARENT_TOP next to ALIGN_PARENT_BOTTOM.
        if (position == 1) {
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        } else if (position == 0) {
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            param.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        }
        // Setting the changed params back on the view applies the new rules to the next layout
        // pass.
        mEventLayoutViewHolder.item_event_layout_ll.setLayoutParams(param);

        if (currentPosition == position) {

            mEventLayoutViewHolder.item_background_select.setBackgroundResource(R.drawable.shape_event_custom_select_background);
        } else {
            mEventLayoutViewHolder.item_background_select.setBackgroundResource(R.drawable.shape_event_background);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing and does not call the
                // listener.
                if (position != currentPosition) {
                    currentPosition = position;
                    notifyDataSetChanged();

                    if (eventStateChangeListener != null) {
                        eventStateChangeListener.onSelectLayout(position);
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3. Any position above 2 would fall into the bottom-aligned else
        // branch.
        return 3;
    }

    public class EventLayoutViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_background_select;
        private LinearLayout item_event_layout_ll;
        private ImageView item_background_select_icon;

        public EventLayoutViewHolder(@NonNull View itemView) {
            super(itemView);
            item_background_select = (RelativeLayout) itemView.findViewById(R.id.item_background_select);
            item_event_layout_ll = (LinearLayout) itemView.findViewById(R.id.item_event_layout_ll);
            item_background_select_icon = (ImageView) itemView.findViewById(R.id.item_background_select_icon);

        }
    }

}
