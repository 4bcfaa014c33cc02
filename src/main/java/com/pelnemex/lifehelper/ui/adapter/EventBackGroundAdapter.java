/*
 * Feeds a RecyclerView with background choices from a list of BackgroundEntity: an add-photo
 * button, user-picked bitmap entries, and presets whose background_position indexes the
 * small-background array read from EventManager. getItemViewType picks the holder from is_add_btn
 * and bitmap, and onBindViewHolder draws the image, the lock badge and the highlight for
 * mSelectPosition. Taps reach the EventStateChangeListener: position 0 is forwarded as is, while
 * others move the selection, redraw all rows and report either the custom image's url, path and
 * lock flag or the preset index. setBackgroundList must run before the list is shown or a bitmap
 * is set.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.BackgroundEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加事件部分中的背景适配
 */
public class EventBackGroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PROGRAM_BACKGROUND = 3; //预设背景icon
    private static final int TYPE_CUSTOM_BACKGROUND = 2; //用户自定义背景
    /**
     * Preset entries, with no add flag and no bitmap, use this type and are drawn with
     * item_event_background and EventBackGroundViewHolder.
     */
    private static final int TYPE_BACKGROUND = 1;
    /**
     * onCreateViewHolder gives every view type other than 1, 2 and 3 the button holder and its
     * item_event_custom_background layout.
     */
    private static final int TYPE_ADD_LOCAL_BTN = 4; //用户选择本地背景icon

    private Context mContext;
    /**
     * Resource ids of the preset thumbnails, read once when the adapter is built; onBindViewHolder
     * indexes this array by background_position, so that value must stay inside its bounds.
     */
    private int[] mBackGrounds = EventManager.getInstance().getSmallBackGround();
    private EventStateChangeListener mListener;
    /**
     * Adapter position drawn with the select shape; it starts at 0 unless the first constructor
     * supplies another value.
     */
    private int mSelectPosition = 0;
    /**
     * Holds the caller's list by reference, not a copy, so inserts made by setSelectCustomBitmap
     * are seen by the caller too; getItemCount treats null as an empty list.
     */
    public List<BackgroundEntity> mBackgroundList;

    /**
     * Takes the selection as given, without the 0-to-1 mapping that setSelectPosition applies.
     */
    public EventBackGroundAdapter(Context context, int selectposition, EventStateChangeListener listener) {
        mContext = context;
        mListener = listener;
        mSelectPosition = selectposition;
    }

    public EventBackGroundAdapter(Context context, EventStateChangeListener listener) {
        mContext = context;
        mListener = listener;
    }

    public int getmSelectPosition() {
        return mSelectPosition;
    }

    /**
     * A caller cannot select position 0 this way: 0 becomes 1, while 3 stays 3.
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        if (mSelectPosition == 0) {
            mSelectPosition = 1;
        }
    }

    /**
     * The list both background pickers start with: the add-photo button where the small-background
     * array holds 0, and every other entry as a preset keeping its array index as
     * background_position.
     */
    public static List<BackgroundEntity> getPresetList() {
        int[] smallBackGrounds = EventManager.getInstance().getSmallBackGround();
        List<BackgroundEntity> temp = new ArrayList<>();
        for (int i = 0; i < smallBackGrounds.length; i++) {
            BackgroundEntity backgroundEntity = new BackgroundEntity();
            if (smallBackGrounds[i] == 0) {
                //添加按钮
                backgroundEntity.is_add_btn = true;
            } else {
                // Keeping the array index lets onBindViewHolder look the drawable back up as
                // mBackGrounds[background_position]; for an array {0, a, b} the entries are the
                // button, preset 1 and preset 2.
                backgroundEntity.background_position = i;
            }
            // Presets are never locked, so their lock badge is hidden when bound.
            backgroundEntity.is_locked = false;
            temp.add(backgroundEntity);
        }
        return temp;
    }

    public void setBackgroundList(List<BackgroundEntity> list) {
        mBackgroundList = list;
    }

    /**
     * Overwrites the first entry that already carries a bitmap, or creates one and inserts it at
     * index 1, right after the first entry; either way the selection moves to 1. An isLock of 1
     * means locked and any other value unlocked. mBackgroundList must be set and hold at least one
     * entry for the insert to work. No notify call happens here, so callers must refresh the
     * adapter themselves.
     */
    public void setSelectCustomBitmap(Bitmap bitmap, String localPath, String imageUrl, int isLock) {
        BackgroundEntity customEntity = null;
        for (int i = 0; i < mBackgroundList.size(); i++) {
            if (mBackgroundList.get(i).bitmap != null) {
                customEntity = mBackgroundList.get(i);
                break;
            }
        }
        if (customEntity == null) {
            customEntity = new BackgroundEntity();
            customEntity.bitmap = bitmap;
            customEntity.localPath = localPath;
            customEntity.imageUrl = imageUrl;
            customEntity.is_locked = (isLock == 1);
            mBackgroundList.add(1, customEntity);
        } else {
            customEntity.bitmap = bitmap;
            customEntity.localPath = localPath;
            customEntity.imageUrl = imageUrl;
            customEntity.is_locked = (isLock == 1);
        }
        mSelectPosition = 1;
    }

    /**
     * Types 1 and 2 share item_event_background but get different holder classes, which
     * onBindViewHolder tells apart with instanceof. Each layout is inflated against the parent
     * without attaching it, since RecyclerView attaches holders itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_BACKGROUND) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.item_event_background, viewGroup, false);
            holder = new EventBackGroundViewHolder(view);
        } else if (viewType == TYPE_CUSTOM_BACKGROUND) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.item_event_background, viewGroup, false);
            holder = new EventCustomViewHolder(view);
        } else if (viewType == TYPE_PROGRAM_BACKGROUND) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.item_event_program_background, viewGroup, false);
            holder = new EventProgramBackGroundViewHolder(view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.item_event_custom_background, viewGroup, false);
            holder = new EventBtnViewHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the holder class, not the view type. lock_iv stays null for the program and
     * button holders, so only regular preset and custom rows get their lock badge shown or hidden.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView lock_iv = null;
        BackgroundEntity backgroundEntity = mBackgroundList.get(position);
        if (holder instanceof EventProgramBackGroundViewHolder) {// 预设背景
            EventProgramBackGroundViewHolder programBackGroundViewHolder = (EventProgramBackGroundViewHolder) holder;
            programBackGroundViewHolder.mIv_icon_select.setImageResource(mBackGrounds[backgroundEntity.background_position]);
            if (position == mSelectPosition) {
                programBackGroundViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_custom_select_background);
            } else {
                programBackGroundViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_background);
            }
        } else if (holder instanceof EventBackGroundViewHolder) {
            EventBackGroundViewHolder backGroundViewHolder = (EventBackGroundViewHolder) holder;
            lock_iv = backGroundViewHolder.lock_iv;
            backGroundViewHolder.mIv_icon_select.clear();
            backGroundViewHolder.mIv_icon_select.setImageResource(mBackGrounds[backgroundEntity.background_position]);
            if (position == mSelectPosition) {
                backGroundViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_custom_select_background);
            } else {
                backGroundViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_background);
            }
        } else if (holder instanceof EventCustomViewHolder) {
            EventCustomViewHolder customViewHolder = (EventCustomViewHolder) holder;
            lock_iv = customViewHolder.lock_iv;
            if (backgroundEntity.bitmap != null) {
                customViewHolder.mIv_icon_select.setImageBitmap(backgroundEntity.bitmap);
                if (position == mSelectPosition) {
                    customViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_custom_select_background);
                } else {
                    customViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_background);
                }
            }
        } else {
            EventBtnViewHolder customViewHolder = (EventBtnViewHolder) holder;
            // The button row never shows a selection highlight; it always uses the custom
            // background shape.
            customViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_custom_background);
        }
        if (lock_iv != null) {
            if (backgroundEntity.is_locked) {
                lock_iv.setVisibility(View.VISIBLE);
            } else {
                lock_iv.setVisibility(View.GONE);
            }
        }
        // The listener captures the bound position; notifyDataSetChanged after a selection change
        // rebinds every row, so the captured values are renewed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("aaa", "mSelectPosition:" + mSelectPosition + " position:" + position);
                // Position 0 is reported through the int overload with the value 0 and never
                // changes the selection; getPresetList puts the add button there when the array
                // starts with 0.
                if (position == 0) {
                    if (mListener != null) {
                        mListener.onSelectBackGround(position);
                    }
                } else {
                    // Tapping the row that is already selected does nothing. Example: with
                    // selection 2, tapping 5 sets mSelectPosition to 5, redraws every row so 2
                    // loses the select shape and 5 gains it, then reports entry 5.
                    if (mSelectPosition != position) {
                        mSelectPosition = position;
                        notifyDataSetChanged();
                        BackgroundEntity backgroundEntity = mBackgroundList.get(mSelectPosition);
                        // Custom entries are reported by image url, local path and 1 or 0 for the
                        // lock flag; presets are reported by their index into the small-background
                        // array.
                        if (backgroundEntity.bitmap != null) {
                            if (mListener != null) {
                                mListener.onSelectBackGround(backgroundEntity.imageUrl, backgroundEntity.localPath, backgroundEntity.is_locked ? 1 : 0);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onSelectBackGround(backgroundEntity.background_position);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBackgroundList != null ? mBackgroundList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // is_add_btn is checked first, so a button entry stays a button even if it holds a bitmap;
        // any other entry is custom when it has a bitmap and otherwise a TYPE_BACKGROUND preset.
        BackgroundEntity backgroundEntity = mBackgroundList.get(position);
        if (backgroundEntity.is_add_btn) {
            return TYPE_ADD_LOCAL_BTN;
        } else {
            return backgroundEntity.bitmap != null ? TYPE_CUSTOM_BACKGROUND : TYPE_BACKGROUND;
        }
    }

    /**
     * 背景ViewHolder
     */
    public class EventBackGroundViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRl_select_bg; //选中的背景图层
        private RoundImageView mIv_icon_select; //背景icon
        private ImageView mIv_selected;
        private ImageView lock_iv;

        public EventBackGroundViewHolder(@NonNull View itemView) {
            super(itemView);
            // View ids are looked up once here, so binding only touches fields.
            mRl_select_bg = itemView.findViewById(R.id.item_background_select);
            mIv_icon_select = itemView.findViewById(R.id.item_background_icon);
            mIv_selected = itemView.findViewById(R.id.item_background_select_icon);
            lock_iv = itemView.findViewById(R.id.lock_iv);
        }
    }

    /**
     * Holds the views of item_event_program_background; it has no lock badge, so onBindViewHolder
     * never shows one for these rows.
     */
    public class EventProgramBackGroundViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRl_select_bg; //选中的背景图层
        private ImageView mIv_icon_select; //背景icon
        private ImageView mIv_selected;

        public EventProgramBackGroundViewHolder(@NonNull View itemView) {
            super(itemView);
            mRl_select_bg = itemView.findViewById(R.id.item_background_select);
            mIv_icon_select = itemView.findViewById(R.id.item_background_icon);
            mIv_selected = itemView.findViewById(R.id.item_background_select_icon);
        }
    }

    /**
     * 自定义背景ViewHolder
     */
    public class EventCustomViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRl_select_bg; //选中的背景图层
        private RoundImageView mIv_icon_select; //背景icon
        private ImageView mIv_selected;
        private ImageView lock_iv;

        public EventCustomViewHolder(@NonNull View itemView) {
            super(itemView);

            // Uses the same ids as the preset holder, so both holders work with
            // item_event_background.
            mRl_select_bg = itemView.findViewById(R.id.item_background_select);
            mIv_icon_select = itemView.findViewById(R.id.item_background_icon);
            mIv_selected = itemView.findViewById(R.id.item_background_select_icon);
            lock_iv = itemView.findViewById(R.id.lock_iv);
        }
    }

    /**
     * 本地背景按钮ViewHolder
     */
    public class EventBtnViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRl_select_bg; //选中的背景图层
        private RoundImageView mIv_icon_select; //背景icon
        private ImageView mIv_selected;

        public EventBtnViewHolder(@NonNull View itemView) {
            super(itemView);
            mRl_select_bg = itemView.findViewById(R.id.item_background_select);
            mIv_icon_select = itemView.findViewById(R.id.item_background_icon);
            mIv_selected = itemView.findViewById(R.id.item_background_select_icon);
        }
    }
}
