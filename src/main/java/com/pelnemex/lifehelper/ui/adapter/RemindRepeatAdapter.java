/*
 * Backs a grid of repeat-reminder options and tracks which are chosen, in one of two modes fixed
 * at construction. In single mode selectPosition holds one row index; a tap moves it, redraws the
 * grid and reports the tapped entity's repeat type to the listener. In multi mode a sorted set of
 * row indexes holds the choices, and a tap toggles a row while keeping one to three chosen.
 * getSelects hands the chosen entities back in row order and empties the set. Chosen rows get the
 * red button background and the rest the white one.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

/***************************************************
 *重复提醒的 适配器
 ****************************************************/
public class RemindRepeatAdapter extends BaseAdapter{
    private Context mContext;
    private List<RemindRepeatEntity> mList = new ArrayList<>();
    /**
     * Single-mode row index. It starts at 0, and 0 makes each entity's own isSelect flag decide
     * its background instead of the index.
     */
    private int selectPosition ;
    private boolean isCanMulSelect = false;
    /**
     * Sorted and duplicate-free, so adding a row twice has no effect and getSelects returns rows
     * in ascending order.
     */
    private ConcurrentSkipListSet<Integer> selectPositions = new ConcurrentSkipListSet<>();
    private EventStateChangeListener mListener;

    /**
     * Turns an EventManager repeat type into a row index: NONE to 0, YEAR to 1, MONTH to 2, WEEK
     * to 3, DAY to 4. Any other value is stored unchanged as the index. It does not redraw the
     * grid.
     */
    public void setSelectPositon(int position){
        switch (position){
            case EventManager.REPEAT_TYPE_NONE:
                position = 0;
                break;
            case EventManager.REPEAT_TYPE_DAY:
                position = 4;
                break;
            case EventManager.REPEAT_TYPE_WEEK:
                position = 3;
                break;
            case EventManager.REPEAT_TYPE_MONTH:
                position = 2;
                break;
            case EventManager.REPEAT_TYPE_YEAR:
                position = 1;
                break;
        }
        this.selectPosition = position;
    }
    /**
     * Adds a row without checking the three-row limit that taps keep.
     */
    public void addSelectPositon(int position){
        if(selectPositions!=null){
            selectPositions.add(position);
        }
    }
    /**
     * The entities are copied into the adapter's own list, so later changes to the caller's list
     * are not shown.
     */
    public RemindRepeatAdapter(Context context, List<RemindRepeatEntity> list) {
        mContext = context;
        mList.addAll(list);
    }

    public RemindRepeatAdapter(Context context, List<RemindRepeatEntity> list, boolean isCanMulSelect, EventStateChangeListener listener) {
        mContext = context;
        mList.addAll(list);
        this.isCanMulSelect = isCanMulSelect;
        // Row 1 starts chosen, so a multi-select grid never opens with nothing picked.
        selectPositions.add(1);
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final RemindRepeatViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_picker, null, false);
            holder = new RemindRepeatViewHolder(convertView);
            // The tag carries the holder, so a recycled convertView skips the view lookup.
            convertView.setTag(holder);
        } else {
            holder = (RemindRepeatViewHolder) convertView.getTag();
        }
        final RemindRepeatEntity entity = mList.get(position);
        if(!isCanMulSelect){
            // Because 0 is also a real row, tapping row 0 sets selectPosition to 0 and hands the
            // highlight back to the isSelect flags, rather than marking row 0 itself.
            if(selectPosition==0){
                if(entity.isSelect()){
                    holder.tv_name.setBackgroundResource(R.drawable.reminder_bg_btn_red);
                }else {
                    holder.tv_name.setBackgroundResource(R.drawable.reminder_bg_btn_white);
                }
            }else{
                if(selectPosition==position){
                    holder.tv_name.setBackgroundResource(R.drawable.reminder_bg_btn_red);
                }else{
                    holder.tv_name.setBackgroundResource(R.drawable.reminder_bg_btn_white);
                }
            }
        }else {
            if(selectPositions.contains(position)){
                holder.tv_name.setBackgroundResource(R.drawable.reminder_bg_btn_red);
            }else{
                holder.tv_name.setBackgroundResource(R.drawable.reminder_bg_btn_white);
            }
        }
        holder.tv_name.setText(mList.get(position).getName());
        // The listener is replaced on every getView call and captures this call's position.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCanMulSelect){
                    // Taps only act while at least one row is chosen, so once getSelects has
                    // drained the set, taps are ignored until addSelectPositon adds a row.
                    if(selectPositions.size()>=1){
                       if(selectPositions.contains(position)){
                           // Removing is refused when it would leave the set empty, and adding is
                           // refused at three rows. With {1,3,4} chosen, tapping row 2 only shows
                           // the toast.
                           if(selectPositions.size()!=1)
                              selectPositions.remove(position);
                       }else{
                           if(selectPositions.size()<3)
                              selectPositions.add(position);
                           else Toast.makeText(mContext,"最多支持3个提醒",Toast.LENGTH_SHORT).show();
                       }
                        notifyDataSetChanged();
                    }
                }else {
                    // The selection is stored and the grid redrawn before the listener hears the
                    // new repeat type.
                    selectPosition = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onSelectRepeatType(entity.getRepeatType());
                    }
                }
            }
        });
        return convertView;
    }
    /**
     * Drains the set with pollFirst, smallest index first. The selection is emptied, so a second
     * call returns an empty list.
     */
    public List<RemindRepeatEntity> getSelects(){
        List<RemindRepeatEntity> list = new ArrayList<>(selectPositions.size());
        while (!selectPositions.isEmpty()){
            list.add(mList.get(selectPositions.pollFirst()));
        }
        return list;
    }
    /**
     * Throws if selectPosition is past the end of the list, as an unmapped value from
     * setSelectPositon can be.
     */
    public RemindRepeatEntity getSelect(){
       return  mList.get(selectPosition);
    }
    class RemindRepeatViewHolder {
        private TextView tv_name;

        public RemindRepeatViewHolder(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.grid_picker_item_name_view);
        }
    }
}
