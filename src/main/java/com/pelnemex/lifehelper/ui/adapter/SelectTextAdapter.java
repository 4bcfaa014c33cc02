/*
 * Backs a RecyclerView list of text options in which a chosen row shows a check icon and the
 * select colour, and each other row hides the icon and uses black text. In single mode
 * selectPosition marks one row, and a tap sends the tapped entity to the dialog listener before
 * moving the mark. In multi mode a sorted set of row indexes holds the choices, and a tap toggles
 * a row while keeping between one and maxchoose chosen. getSelects returns the chosen entities in
 * row order and clears the set, and getSelect returns the single-mode choice.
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
import com.pelnemex.lifehelper.entity.SelectTextEntity;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

public class SelectTextAdapter extends RecyclerView.Adapter<SelectTextAdapter.SelectTextViewHolder>{
    private Context mContext;
    private List<SelectTextEntity> mList = new ArrayList<>();
    /**
     * Only a single-mode tap changes this; there is no setter, so before a tap the entities' own
     * flags show the initial choice.
     */
    private int selectPosition = -1;
    private boolean isCanMulSelect = false;
    /**
     * Upper limit on rows chosen at once in multi mode.
     */
    private int maxchoose = 7;
    /**
     * Sorted and duplicate-free, so a repeated add is ignored and getSelects keeps list order.
     */
    private ConcurrentSkipListSet<Integer> selectPositions = new ConcurrentSkipListSet<>();

    private DialogManager.OnTextSelectListener onTextSelectListener;

    public void setOnTextSelectListener(DialogManager.OnTextSelectListener listener){
        onTextSelectListener=listener;
    }


    /**
     * Preloads a chosen row; maxchoose is not checked here.
     */
    public void addSelectPositon(int position){
        if(selectPositions!=null){
            selectPositions.add(position);
        }
    }
    public SelectTextAdapter(Context context, List<SelectTextEntity> list) {
        mContext = context;
        mList.addAll(list);
    }

    /**
     * The multi-select set starts empty, so nothing is checked until a row is added or tapped.
     */
    public SelectTextAdapter(Context context, List<SelectTextEntity> list, boolean isCanMulSelect) {
        mContext = context;
        mList.addAll(list);
        this.isCanMulSelect = isCanMulSelect;
    }

    @NonNull
    @Override
    public SelectTextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // A null root means the row is built without parent layout params; RecyclerView gives it
        // default ones on attach.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_common_layout, null, false);
        SelectTextViewHolder holder = new SelectTextViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectTextViewHolder holder, int position) {
        final SelectTextEntity entity = mList.get(position);
        if(!isCanMulSelect){
            // In single mode, a selectPosition of -1 (no row tapped yet) means each entity's own
            // isSelect flag decides the check mark and colour. Any other value marks only the row
            // at selectPosition.
            if(selectPosition==-1){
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
        // Only the last row hides its separator; with four rows, row 3 has none.
        if(position==mList.size()-1){
            holder.layout_seprator_vv.setVisibility(View.GONE);
        }else {
            holder.layout_seprator_vv.setVisibility(View.VISIBLE);
        }
        // The row text comes from the display name, not from any other field of the entity.
        holder.mTv_title.setText(mList.get(position).getDisplay_name());

        // The listener is replaced on every bind and holds the position of that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(isCanMulSelect){
                        // A removal is refused when it would leave no row chosen. An addition is
                        // refused once maxchoose rows are chosen, so with seven rows picked the
                        // eighth tap only shows the toast.
                        if(selectPositions.contains(position)){
                            if(selectPositions.size()!=1)
                                selectPositions.remove(position);
                        }else{
                            if(selectPositions.size()<maxchoose)
                                selectPositions.add(position);
                            else Toast.makeText(mContext,"最多支持3个提醒",Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                    }else {
                        // The listener sees the entity before selectPosition moves, so getSelect
                        // inside it still gives the earlier row, or row 0 if none was tapped.
                        if (onTextSelectListener != null) {
                            onTextSelectListener.onSelect(entity);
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
     * Empties the set via pollFirst, smallest index first; a second call returns an empty list.
     */
    public List<SelectTextEntity> getSelects(){
        List<SelectTextEntity> list = new ArrayList<>(selectPositions.size());
        while (!selectPositions.isEmpty()){
            list.add(mList.get(selectPositions.pollFirst()));
        }
        return list;
    }
    /**
     * Before any single-mode click this returns row 0. It throws if the list is empty.
     */
    public SelectTextEntity getSelect(){
       return  mList.get(Math.max(selectPosition, 0));
    }
    /**
     * Caches the title, check icon and separator of one row for reuse across binds.
     */
    class SelectTextViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_title;
        private ImageView mIv_select;
        private View layout_seprator_vv;
        public SelectTextViewHolder(View itemView) {
            super(itemView);
            mTv_title = (TextView) itemView.findViewById(R.id.item_title);
            mIv_select = (ImageView) itemView.findViewById(R.id.item_select);
            layout_seprator_vv=itemView.findViewById(R.id.layout_seprator_vv);
        }
    }
}
