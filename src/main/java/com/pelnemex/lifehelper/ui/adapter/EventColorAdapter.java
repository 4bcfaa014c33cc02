/*
 * Shows one selectable swatch per entry of the array EventManager returns, and reports taps. The
 * chosen index lives in mSelectPosition. A tap on a different swatch stores the new index, redraws
 * every row so only that swatch has the selected background, and then passes the index to the
 * listener's onSelectColor. setSelectPosition only stores the index and does not redraw, so rows
 * already shown keep their old background until they are bound again.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.widget.RoundImageView;

public class EventColorAdapter extends RecyclerView.Adapter<EventColorAdapter.EventColorViewHolder> {

    private Context mContext;

    private int[] mTextColors;

    /**
     * Starts at 0, so the two-argument constructor leaves the first swatch selected.
     */
    private int mSelectPosition = 0;

    private EventStateChangeListener mListener;

    public EventColorAdapter(Context context, int currentPosition, EventStateChangeListener listener) {
        // The array is read once here, and its length is the item count.
        mTextColors = EventManager.getInstance().getColors();

        this.mContext = context;
        this.mSelectPosition = currentPosition;
        this.mListener = listener;

    }

    public EventColorAdapter(Context context, EventStateChangeListener listener) {
        mTextColors = EventManager.getInstance().getColors();
        this.mContext = context;
        this.mListener = listener;

    }


    /**
     * No notify call follows, so the caller must refresh the list for the new highlight to appear.
     */
    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;

    }

    @Override
    public EventColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_color_layout, parent, false);
        return new EventColorViewHolder(view);

    }

    @Override
    public void onBindViewHolder(EventColorViewHolder holder, int position) {
        // Each entry is passed to setImageResource below, so entries are drawable resource ids,
        // not ARGB values.
        int mTextColor = mTextColors[position];

        if (position == mSelectPosition) {
            holder.mRl_color_bg.setBackgroundResource(R.drawable.shape_event_custom_select_background);
        } else {
            holder.mRl_color_bg.setBackgroundResource(R.drawable.shape_event_background);
        }

        holder.mTextColor_bg.clear();
        holder.mTextColor_bg.setImageResource(mTextColor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index from bind time. Tapping the swatch that is already
                // selected does nothing, and the listener is not called.
                if (position != mSelectPosition) {
                    mSelectPosition = position;
                    // A full redraw is needed because two rows change at once: the old selection
                    // loses its highlight and the new one gains it.
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onSelectColor(mSelectPosition);
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mTextColors.length;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class EventColorViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIv_icon_select;
        private RoundImageView mTextColor_bg;
        private RelativeLayout mRl_color_bg;

        public EventColorViewHolder(View itemView) {
            super(itemView);
            mIv_icon_select = (ImageView) itemView.findViewById(R.id.item_background_select_icon);
            mTextColor_bg = (RoundImageView) itemView.findViewById(R.id.item_textcolor_bg);
            mRl_color_bg = (RelativeLayout) itemView.findViewById(R.id.item_color_bg);

        }
    }

}
