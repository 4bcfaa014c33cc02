/*
 * Binds event types to rows and passes row taps and delete taps to the listener, with the adapter
 * itself so the listener can update it. Drag reordering needs an ItemTouchHelper handed in through
 * setItemTouchHelper. Touching a row's handle starts the drag, and onItemMove shifts the adapter's
 * own list as the row passes others. When the helper clears the row, onItemClear calls saveOrder,
 * which writes the new positions and reports the list to finishSort. Edit mode only changes which
 * icons each bound row shows.
 */
package com.pelnemex.lifehelper.manager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.ItemTouchHelperAdapter;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Category list of the type dialog. A tick marks the selected type. In edit mode each row shows a
 * delete icon (not for type 0, "all", which the app falls back to) and a drag handle; the new
 * order is saved into type_order when a drag ends.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Receives row events; every call is skipped when the listener given to the constructor is
     * null.
     */
    public interface TypeAdapterClickListener {
        void itemClicked(EventTypeEntity entity);

        void itemDeleted(TypeAdapter adapter, EventTypeEntity entity);

        void finishSort(TypeAdapter adapter, List<EventTypeEntity> list);
    }

    private final Context mContext;
    private final int mSelectedTypeId;
    private final TypeAdapterClickListener mListener;
    /**
     * A new list built from the caller's, so drag moves reorder this one only; the entities are
     * shared, so type_order changes made by saveOrder reach the caller's objects.
     */
    private List<EventTypeEntity> mList;
    private boolean mEditMode;
    /**
     * Null until setItemTouchHelper is called; the drag handle does nothing while it is null.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * @param selectedTypeId type_id that gets the tick (-1: none)
     * @param editMode       whether rows start with their delete icon and drag handle
     */
    public TypeAdapter(Context context, List<EventTypeEntity> list, int selectedTypeId,
                       TypeAdapterClickListener listener, boolean editMode) {
        mContext = context;
        mList = new ArrayList<>(list);
        mSelectedTypeId = selectedTypeId;
        mListener = listener;
        mEditMode = editMode;
    }

    /**
     * Rebinds every row because the whole list is replaced; the ticked id stays the one from the
     * constructor.
     */
    public void updateTypeList(List<EventTypeEntity> list) {
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the delete and drag icons appear or vanish together.
     */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_type_layout, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final TypeViewHolder holder, int position) {
        // Captured final so each listener reports the entity bound here; notifyItemMoved moves the
        // holder with its entity, so a moved row still reports the right one.
        final EventTypeEntity entity = mList.get(position);
        boolean selected = entity.type_id == mSelectedTypeId;
        holder.mTvValue.setText(entity.type_value);
        holder.mTvValue.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.color_select : R.color.black));
        // INVISIBLE keeps the tick's space, so text lines up whether or not a row is selected; the
        // edit icons use GONE and take no space outside edit mode.
        holder.mIvSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.mIvDelete.setVisibility(mEditMode && entity.type_id != 0 ? View.VISIBLE : View.GONE);
        holder.mIvDrag.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClicked(entity);
                }
            }
        });
        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemDeleted(TypeAdapter.this, entity);
                }
            }
        });
        // Long-press drag is off in SimpleItemTouchHelperCallback: touching the handle starts it.
        holder.mIvDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch-down starts the drag; returning false leaves the event to other
                // handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mItemTouchHelper != null) {
                    mItemTouchHelper.startDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting moves one item: for [A,B,C] and 0 to 2, the remove gives
        // [B,C], and the insert at 2 gives [B,C,A].
        mList.add(toPosition, mList.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swiping is off in SimpleItemTouchHelperCallback; a swiped row is only put back.
     */
    @Override
    public void onItemDismiss(int position) {
        notifyItemChanged(position);
    }

    /**
     * Stores the list order (1, 2, ...) in type_order of every type whose place changed; the type
     * list is read ordered by type_order.
     */
    private void saveOrder() {
        // Example: [A1,B2,C3,D4] with B dragged to third becomes [A,C,B,D]; A and D keep 1 and 4
        // and are not written, C goes 3 to 2 and B 2 to 3, and both are saved.
        for (int i = 0; i < mList.size(); i++) {
            EventTypeEntity entity = mList.get(i);
            if (entity.type_order != i + 1) {
                entity.type_order = i + 1;
                entity.save();
            }
        }
        if (mListener != null) {
            // Passes the adapter's own list, so the listener sees the order just saved.
            mListener.finishSort(this, mList);
        }
    }

    /**
     * An inner class, not static, so onItemClear can reach the adapter's saveOrder.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private final TextView mTvValue;
        private final ImageView mIvSelect;
        private final ImageView mIvDelete;
        private final ImageView mIvDrag;

        TypeViewHolder(View itemView) {
            super(itemView);
            mTvValue = (TextView) itemView.findViewById(R.id.type_value);
            mIvSelect = (ImageView) itemView.findViewById(R.id.type_select);
            mIvDelete = (ImageView) itemView.findViewById(R.id.type_delete);
            mIvDrag = (ImageView) itemView.findViewById(R.id.type_drag);
        }

        @Override
        public void onItemSelected() {
            // Dimmed while dragged; SimpleItemTouchHelperCallback.clearView restores the alpha.
            itemView.setAlpha(0.7f);
        }

        @Override
        public void onItemClear() {
            // Runs each time the helper clears this row, even after a drop that moved nothing;
            // saveOrder then writes no entity but still calls finishSort.
            saveOrder();
        }
    }
}
