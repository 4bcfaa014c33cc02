/*
 * Backs a RecyclerView list of repeat-reminder options in which a chosen row shows a check icon
 * and the select colour, and other rows hide the icon and use black text. In single mode
 * selectPosition marks one row, and a tap sends the tapped entity to the dialog listener and then
 * moves the mark. In multi mode a sorted set of row indexes holds the choices, and a tap toggles a
 * row while keeping one to three chosen. getSelects returns the chosen entities in row order and
 * clears the set. Each row also shows a separator except the last.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

/***************************************************
 *重复提醒的 适配器
 ****************************************************/
public class RemindRepeatNewAdapter extends RecyclerView.Adapter<RemindRepeatNewAdapter.RemindRepeatViewHolder>{
    private Context mContext;
    private List<RemindRepeatEntity> mList = new ArrayList<>();
    /**
     * Single-mode row index, starting at 0; the value 0 makes each entity's isSelect flag decide
     * the mark instead.
     */
    private int selectPosition ;
    private boolean isCanMulSelect = false;
    /**
     * Sorted and duplicate-free, so getSelects returns rows in list order and adding a row twice
     * changes nothing.
     */
    private ConcurrentSkipListSet<Integer> selectPositions = new ConcurrentSkipListSet<>();

    private DialogManager.OnRemindRepeatSelectListener onRemindRepeatSelectListener;

    /**
     * The listener gets the tapped entity in single mode only.
     */
    public void setOnRemindRepeatSelectListener(DialogManager.OnRemindRepeatSelectListener listener){
        onRemindRepeatSelectListener=listener;
    }

    /**
     * Maps an EventManager repeat type to a row index: NONE 0, YEAR 1, MONTH 2, WEEK 3, DAY 4,
     * WEEKDETAIL 5. Any other value becomes the index unchanged. The list is not redrawn.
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
            case EventManager.REPEAT_TYPE_WEEKDETAIL:
                position = 5;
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
     * Preloads a chosen row in multi mode; the three-row limit kept by taps is not checked here.
     */
    public void addSelectPositon(int position){
        if(selectPositions!=null){
            selectPositions.add(position);
        }
    }
    public RemindRepeatNewAdapter(Context context, List<RemindRepeatEntity> list) {
        mContext = context;
        mList.addAll(list);
    }

    /**
     * Unlike the grid adapter, the set starts empty here, so no row is checked until
     * addSelectPositon is called or a row is tapped.
     */
    public RemindRepeatNewAdapter(Context context, List<RemindRepeatEntity> list, boolean isCanMulSelect ) {
        mContext = context;
        mList.addAll(list);
        this.isCanMulSelect = isCanMulSelect;
    }

    @NonNull
    @Override
    public RemindRepeatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With a null root the row is built without parent layout params; RecyclerView supplies
        // default ones when it attaches the view.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_common_layout, null, false);
        RemindRepeatViewHolder holder = new RemindRepeatViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RemindRepeatViewHolder holder, int position) {
        final  RemindRepeatEntity entity = mList.get(position);
        if(!isCanMulSelect){
            // Row 0 also means the flags decide, so after row 0 is tapped the check follows
            // isSelect rather than row 0.
            if(selectPosition==0){
                if(entity.isSelect()){
                    holder.mIv_select.setVisibility(View.VISIBLE);
                    holder.mTv_title.setTextColor(Tools.getColor(R.color.color_select));

                }else {
                    holder.mIv_select.setVisibility(View.INVISIBLE);
                    holder.mTv_title.setTextColor(Tools.getColor(R.color.black));

                }
            }else{
                if(selectPosition==position){
                    holder.mIv_select.setVisibility(View.VISIBLE);
                    holder.mTv_title.setTextColor(Tools.getColor(R.color.color_select));

                }else{
                    holder.mIv_select.setVisibility(View.INVISIBLE);
                    holder.mTv_title.setTextColor(Tools.getColor(R.color.black));
                }
            }
        }else {
            if(selectPositions.contains(position)){
                holder.mIv_select.setVisibility(View.VISIBLE);
                holder.mTv_title.setTextColor(Tools.getColor(R.color.color_select));

            }else{
                holder.mIv_select.setVisibility(View.INVISIBLE);
                holder.mTv_title.setTextColor(Tools.getColor(R.color.black));
            }
        }
        // Hides the separator under the last row only; in a six-row list row 5 has none.
        if(position==mList.size()-1){
            holder.layout_seprator_vv.setVisibility(View.GONE);
        }else {
            holder.layout_seprator_vv.setVisibility(View.VISIBLE);
        }
        holder.mTv_title.setText(mList.get(position).getName());

        // The listener is replaced on every bind and keeps the position of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(isCanMulSelect){
                        // There is no minimum-size guard before toggling, so taps work from an
                        // empty set. A removal is refused if it would leave no row, and an
                        // addition is refused at three rows, which shows the toast instead.
                        if(selectPositions.contains(position)){
                            if(selectPositions.size()!=1)
                                selectPositions.remove(position);
                        }else{
                            if(selectPositions.size()<3)
                                selectPositions.add(position);
                            else Toast.makeText(mContext,"最多支持3个提醒",Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                    }else {
                        // The listener runs before selectPosition changes, so a getSelect call
                        // inside it still returns the previous row.
                        if (onRemindRepeatSelectListener != null) {
                            onRemindRepeatSelectListener.onSelect(entity);
                        }
                        selectPosition = position;
                        notifyDataSetChanged();
                    }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Drains the set smallest index first, so the entities come back in list order and the
     * selection is empty afterwards.
     */
    public List<RemindRepeatEntity> getSelects(){
        List<RemindRepeatEntity> list = new ArrayList<>(selectPositions.size());
        while (!selectPositions.isEmpty()){
            list.add(mList.get(selectPositions.pollFirst()));
        }
        return list;
    }
    public RemindRepeatEntity getSelect(){
       // Throws when selectPosition is past the end of the list, as an unmapped repeat type from
       // setSelectPositon can make it.
       return  mList.get(selectPosition);
    }
    class RemindRepeatViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_title;
        private ImageView mIv_select;
        private View layout_seprator_vv;
        public RemindRepeatViewHolder(View itemView) {
            super(itemView);
            mTv_title = (TextView) itemView.findViewById(R.id.item_title);
            mIv_select = (ImageView) itemView.findViewById(R.id.item_select);
            layout_seprator_vv=itemView.findViewById(R.id.layout_seprator_vv);
        }
    }
}
