/*
 * Shows the selectable video backgrounds of an event as a RecyclerView list whose first row is
 * always an add button, followed by an optional extra video and the backgrounds supplied by
 * EventManager. The constructor builds that list and finds the preselected row, updateVideoEntity
 * swaps a new video into slot 1, and onBindViewHolder draws each row through setVideoImage and
 * turns taps into EventStateChangeListener callbacks. Thumbnails are cached on each entity's
 * cacheBitmap, and missing server thumbnails are downloaded on ThreadPoolManager, then applied on
 * the thread that created the adapter. mSelectPosition is shared by binding and clicks, and every
 * change to it or to the list ends in notifyDataSetChanged.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.ThreadPoolManager;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.utils.DownloadUtil;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 of mVideoList is always the add button; every later row is a background entity.
 */
public class EventVideoBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ADD_LOCAL_BTN = 1;
    private static final int TYPE_BACKGROUND = 2;
    /**
     * Index into mVideoList of the highlighted row, or -1 when nothing is selected.
     */
    private int mSelectPosition;
    /**
     * Built by the constructor and changed only by updateVideoEntity, so getItemViewType and
     * onBindViewHolder can index it directly.
     */
    private List<VideoBackgroundEntity> mVideoList;
    /**
     * The no-argument constructor binds to the looper of the thread that creates the adapter, so
     * download callbacks touch views on that thread.
     */
    private Handler mHandler = new Handler();
    Context mContext;
    /**
     * May be null; every call through it is guarded.
     */
    private EventStateChangeListener mListener;

    /**
     * eventDataEntity must be non-null because its background type is read below, and a non-null
     * videoEntity must have a non-null key type.
     */
    public EventVideoBackgroundAdapter(Context context,
                                       EventStateChangeListener listener,
                                       EventDataEntity eventDataEntity,
                                       VideoBackgroundEntity videoEntity) {
        this.mContext = context;
        // The entities in this list are the manager's own objects, so unlocking one below changes
        // its islocked for every other user of that list too.
        List<VideoBackgroundEntity> imgList = EventManager.getInstance().getVideoBackgroundList();
        mVideoList = new ArrayList<>();
        // A fresh entity flagged is_add_btn stands for the add button and never shows an image.
        VideoBackgroundEntity videoBackgroundEntity = new VideoBackgroundEntity();
        videoBackgroundEntity.is_add_btn = true;
        mVideoList.add(videoBackgroundEntity);
        if (videoEntity != null) {
            // A videoEntity of type "1" is neither unlocked nor inserted; the listed backgrounds
            // are still appended below.
            if (!videoEntity.video_background_key_type.equals("1")) {
                // Unlock a matching listed background, otherwise insert the given one after the add button
                boolean isNeedAddEntity = true;
                for (int i = 0; i < imgList.size(); i++) {
                    if (imgList.get(i).video_background_key.equals(videoEntity.video_background_key)) {
                        imgList.get(i).islocked = 0;
                        isNeedAddEntity = false;
                        break;
                    }
                }
                if (isNeedAddEntity) {
                    // If no bitmap can be built, only type "0" gets the thumb_fail image; other
                    // types keep cacheBitmap null so setVideoImage can resolve them when the row
                    // is bound.
                    videoEntity.cacheBitmap = Tools.returnRotatePhoto(videoEntity.resourceThumbLocalPath);
                    if (videoEntity.cacheBitmap == null) {
                        if(videoEntity.video_background_key_type.equals("0")){
                            videoEntity.cacheBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.thumb_fail);
                        }
                    }
                    mVideoList.add(videoEntity);
                }
            }
        }
        // Listed backgrounds follow the add button and any inserted video, so their adapter
        // positions are their list index plus one or two.
        for (int i = 0; i < imgList.size(); i++) {
            mVideoList.add(imgList.get(i));
        }
        mListener = listener;
        mSelectPosition = -1;
        // A saved background is preselected only when the event uses a video background (type 1)
        // and a videoEntity was passed; otherwise the selection stays at -1.
        if (eventDataEntity.event_background_type == 1 && videoEntity != null) {
            // Starts at 1 to skip the add-button entry, and stops at the first key match.
            for (int i = 1; i < mVideoList.size(); i++) {
                if (mVideoList.get(i).video_background_key.equals(eventDataEntity.video_background_key)) {
                    mSelectPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Places a newly chosen non-type-"1" video at row 1 and selects it. Example: for [add, A(type
     * "1"), B], a new C gives [add, C, A, B]; for [add, D(type "0"), A], D is replaced, giving
     * [add, C, A].
     */
    public void updateVideoEntity(VideoBackgroundEntity videoBackgroundEntity) {
        if (!videoBackgroundEntity.video_background_key_type.equals("1")) {
            // Needs at least one entry after the add button, or this get(1) throws.
            VideoBackgroundEntity currentVideoEntity = mVideoList.get(1);
            Bitmap videoBitmap = Tools.returnRotatePhoto(videoBackgroundEntity.resourceThumbLocalPath);
            Log.d("video", "updateVideoEntity videoBackgroundEntity.resourceThumbLocalPath:" + videoBackgroundEntity.resourceThumbLocalPath + " videoBitmap:" + videoBitmap);
            videoBackgroundEntity.cacheBitmap = videoBitmap;
            if (videoBackgroundEntity.cacheBitmap == null) {
                if(videoBackgroundEntity.video_background_key_type.equals("0")){
                    videoBackgroundEntity.cacheBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.thumb_fail);
                }
            }
            // When server_inserted is true, the bitmap is still set on the entity but the list and
            // selection are left untouched.
            if (!videoBackgroundEntity.server_inserted) {
                // A type "1" entry at row 1 is a listed background, so it is kept and shifted
                // down; any other type there was an earlier inserted video, so it is replaced.
                if (currentVideoEntity.video_background_key_type.equals("1")) {
                    mVideoList.add(1, videoBackgroundEntity);
                } else {
                    mVideoList.remove(1);
                    mVideoList.add(1, videoBackgroundEntity);
                }
                mSelectPosition = 1;
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than TYPE_BACKGROUND, meaning the add button, gets the
        // custom-background layout.
        if (viewType == TYPE_BACKGROUND) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_event_background, parent, false);
            viewHolder = new EventVideoBackgroundViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_event_custom_background, parent, false);
            viewHolder = new EventBtnViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Chooses the thumbnail by key type: "1" uses the bundled resourceId, "2" uses the cached
     * bitmap or a local file that is downloaded when absent, and any other type builds the bitmap
     * from resourceThumbLocalPath each time.
     */
    private void setVideoImage(RoundImageView videoImageView, final VideoBackgroundEntity videoBackgroundEntity) {
        // The view's tag names the entity it was last bound to, so a late download can tell
        // whether the row still shows it.
        videoImageView.setTag(videoBackgroundEntity);
        if (videoBackgroundEntity.video_background_key_type.equals("1")) {
            videoImageView.clear();
            videoImageView.setImageResource(videoBackgroundEntity.resourceId);
        } else if (videoBackgroundEntity.video_background_key_type.equals("2")) {
            // A cached bitmap skips path lookups and downloads entirely.
            if (videoBackgroundEntity.cacheBitmap != null) {
                videoImageView.clear();
                videoImageView.setImageBitmap(videoBackgroundEntity.cacheBitmap);
            } else {
                if (videoBackgroundEntity.video_background_thumb_key != null && videoBackgroundEntity.video_background_thumb_key.length() > 0) {
                    // Both local paths are worked out from the server keys and stored on the
                    // entity, so the download below and later users of resourceLocalPath share
                    // them.
                    videoBackgroundEntity.resourceThumbLocalPath = EventManager.getInstance().getServerImageLocalPathByUrl(mContext, videoBackgroundEntity.video_background_thumb_key);
                    videoBackgroundEntity.resourceLocalPath = EventManager.getInstance().getServerVideoLocalPathByUrl(mContext, videoBackgroundEntity.video_background_key);
                    // An empty thumbnail key or an empty resolved path leaves the view as it was.
                    if (videoBackgroundEntity.resourceThumbLocalPath != null && videoBackgroundEntity.resourceThumbLocalPath.length() > 0) {
                        videoBackgroundEntity.cacheBitmap = Tools.returnRotatePhoto(videoBackgroundEntity.resourceThumbLocalPath);
                        if (videoBackgroundEntity.cacheBitmap != null) {
                            videoImageView.clear();
                            videoImageView.setImageBitmap(videoBackgroundEntity.cacheBitmap);
                        } else {
                            // A null bitmap means the thumbnail file is not usable yet, so it is
                            // fetched to resourceThumbLocalPath off the calling thread; progress
                            // and failure are ignored.
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadUtil.get().download(videoBackgroundEntity.video_background_thumb_key, videoBackgroundEntity.resourceThumbLocalPath, new DownloadUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(File file) {
                                            // The bitmap and view are updated through mHandler,
                                            // because the download callback may run on another
                                            // thread.
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Stored so later binds take the cached branch
                                                    // without decoding again. The view is set only
                                                    // if it was not rebound to another row meanwhile.
                                                    videoBackgroundEntity.cacheBitmap = Tools.returnRotatePhoto(videoBackgroundEntity.resourceThumbLocalPath);
                                                    if (videoBackgroundEntity.cacheBitmap != null && videoImageView.getTag() == videoBackgroundEntity) {
                                                        videoImageView.clear();
                                                        videoImageView.setImageBitmap(videoBackgroundEntity.cacheBitmap);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onDownloading(int progress) {
                                        }

                                        @Override
                                        public void onDownloadFailed(Exception e) {
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        } else {
            // Unlike type "2", this branch rebuilds cacheBitmap from the file on every bind.
            if (videoBackgroundEntity.resourceThumbLocalPath != null && videoBackgroundEntity.resourceThumbLocalPath.length() > 0) {
                videoBackgroundEntity.cacheBitmap = Tools.returnRotatePhoto(videoBackgroundEntity.resourceThumbLocalPath);
                if (videoBackgroundEntity.cacheBitmap != null) {
                    videoImageView.clear();
                    videoImageView.setImageBitmap(videoBackgroundEntity.cacheBitmap);
                } else {
                    // A path that yields no bitmap shows the thumb_fail image, which is also
                    // stored so the entity has a bitmap from then on.
                    videoBackgroundEntity.cacheBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.thumb_fail);
                    videoImageView.clear();
                    videoImageView.setImageBitmap(videoBackgroundEntity.cacheBitmap);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only background rows get an image, a selection highlight and a lock badge; the
        // add-button row just gets its fixed background.
        if (holder instanceof EventVideoBackgroundViewHolder) {
            EventVideoBackgroundViewHolder backgroundViewHolder = (EventVideoBackgroundViewHolder) holder;
            setVideoImage(backgroundViewHolder.mIv_icon_select, mVideoList.get(position));
            // Rows are compared with mSelectPosition on every bind, which is why selection changes
            // call notifyDataSetChanged to redraw both the old and the new highlight.
            if (position == mSelectPosition) {
                backgroundViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_custom_select_background);
            } else {
                backgroundViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_background);
            }
            // The badge shows only when islocked is exactly 1; the constructor sets it to 0 for a
            // background that matches the passed videoEntity.
            if (mVideoList.get(position).islocked == 1) {
                backgroundViewHolder.lock_iv.setVisibility(View.VISIBLE);
            } else {
                backgroundViewHolder.lock_iv.setVisibility(View.GONE);
            }
        } else {
            EventBtnViewHolder eventBtnViewHolder = (EventBtnViewHolder) holder;
            eventBtnViewHolder.mRl_select_bg.setBackgroundResource(R.drawable.shape_event_custom_background);
        }
        // The listener captures the position from this bind; notifyDataSetChanged after each list
        // or selection change rebinds every row, so the captured value is refreshed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("aaa", "mSelectPosition:" + mSelectPosition + " position:" + position);
                // The add-button row asks the listener for a video file instead of changing the
                // selection.
                if (mVideoList.get(position).is_add_btn) {
                    if (mListener != null) {
                        mListener.onSelectVideoFile();
                    }
                } else {
                    // Selection is updated and redrawn before the listener hears of it, so it sees
                    // the new state; tapping the already-selected row past row 0 makes no
                    // callback.
                    if (mSelectPosition != position) {
                        mSelectPosition = position;
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onSelectVideoBackground(mVideoList.get(position));
                        }
                    } else {
                        if (position == 0) {
                            if (mListener != null) {
                                mListener.onSelectVideoBackground(mVideoList.get(position));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on is_add_btn, matching the layout choice in
        // onCreateViewHolder.
        if (mVideoList.get(position).is_add_btn) {
            return TYPE_ADD_LOCAL_BTN;
        } else {
            return TYPE_BACKGROUND;
        }
    }

    /**
     * Holds the views of the add-button row; it uses the same view ids as the background layout
     * but has no lock badge.
     */
    public class EventBtnViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mIv_icon_select;
        private ImageView mIv_selected;
        private RelativeLayout mRl_select_bg;

        public EventBtnViewHolder(View itemView) {
            super(itemView);
            mRl_select_bg = (RelativeLayout) itemView.findViewById(R.id.item_background_select);
            mIv_icon_select = (RoundImageView) itemView.findViewById(R.id.item_background_icon);
            mIv_selected = (ImageView) itemView.findViewById(R.id.item_background_select_icon);
        }
    }

    public class EventVideoBackgroundViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mIv_icon_select;
        private ImageView mIv_selected;
        private RelativeLayout mRl_select_bg;
        private ImageView lock_iv;

        public EventVideoBackgroundViewHolder(View itemView) {
            super(itemView);
            mRl_select_bg = (RelativeLayout) itemView.findViewById(R.id.item_background_select);
            mIv_icon_select = (RoundImageView) itemView.findViewById(R.id.item_background_icon);
            mIv_selected = (ImageView) itemView.findViewById(R.id.item_background_select_icon);
            // Only the background layout carries the lock badge that onBindViewHolder shows or
            // hides.
            lock_iv = itemView.findViewById(R.id.lock_iv);
        }
    }

}
