/*
 * Shows the thumbnails of one category of server resources in a RecyclerView and reports taps on
 * them. resoure_type on the wrapper picks the picture list or the video list, and cateIndex picks
 * the category entry inside it. getItemCount and onBindViewHolder both read through that same
 * pair. Each bind builds an image URL from the entry at the row's position, hands it to Glide, and
 * sets a click listener that passes the wrapper, the category and the position to the listener.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.ServerResourceWrapper;
import com.pelnemex.lifehelper.ui.base.interface_package.SelectServerResourceListerner;
import com.pelnemex.lifehelper.widget.RoundImageView;

public class PictureCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;

    private ServerResourceWrapper serverResourceWrapper;

    /**
     * Index into the info list of whichever resource list resoure_type selects; a value at or past
     * that list's size gives zero rows.
     */
    private int cateIndex;//当前分类

    private SelectServerResourceListerner selectServerPictureListerner;

    /**
     * Only swaps the category; rows are not rebuilt until the caller notifies the adapter of a
     * data change.
     */
    public void setPosition(int pos) {
        this.cateIndex = pos;
    }

    public PictureCategoryAdapter(Context context, int cateIndex, ServerResourceWrapper serverResourceWrapper, SelectServerResourceListerner listerner) {
        this.context = context;
        this.cateIndex = cateIndex;
        this.serverResourceWrapper = serverResourceWrapper;
        this.selectServerPictureListerner = listerner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView and leaves attaching to RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_server_pic, parent, false);
        PicViewHolder viewHolder = new PicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String imgUrl = "";

        // resoure_type 0 means pictures and any other value means videos. A picture URL joins
        // prefix, image path and thumbnail suffix, so prefix "p/", path "a.jpg" and suffix "_s"
        // give "p/a.jpg_s". A video URL is the prefix plus its own thumbnail path, with no suffix.
        if(serverResourceWrapper.resoure_type==0){
            imgUrl = serverResourceWrapper.onlinePictures.prefixUrl+serverResourceWrapper.onlinePictures.info.get(cateIndex).slist.get(position).imageurl+serverResourceWrapper.onlinePictures.thumbnail;
        }else {
            imgUrl = serverResourceWrapper.onlineVideos.prefixUrl+serverResourceWrapper.onlineVideos.info.get(cateIndex).slist.get(position).thumbnailurl;
        }
        Log.d("img","imgurl:"+imgUrl);
        // The cast holds because onCreateViewHolder only ever returns a PicViewHolder.
        final PicViewHolder picViewHolder = (PicViewHolder) holder;

        // The load targets the row's view, so the bitmap stays held while it is shown and a new
        // bind cancels the view's earlier load. The listener puts the bitmap on the view;
        // returning false in both callbacks leaves Glide's own handling in place.
        Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                      return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        picViewHolder.item_server_picture.clear();
                        picViewHolder.item_server_picture.setImageBitmap(resource);
                        return false;
                    }
                })
                .into(picViewHolder.item_server_picture);

        // Each bind replaces the row's click listener, so a recycled view reports its new
        // position; cateIndex is read when the tap happens, not when the row was bound.
        picViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(selectServerPictureListerner!=null){
                   selectServerPictureListerner.selectServerResource(serverResourceWrapper,cateIndex,position);
               }

            }
        });
    }

    @Override
    public int getItemCount() {
        if(serverResourceWrapper.resoure_type==0){
            // A missing list or a cateIndex past the end of info yields zero rows: info holding 3
            // categories with cateIndex 3 shows nothing instead of throwing.
            return (serverResourceWrapper.onlinePictures != null && serverResourceWrapper.onlinePictures.info != null && serverResourceWrapper.onlinePictures.info.size() > cateIndex) ? serverResourceWrapper.onlinePictures.info.get(cateIndex).slist.size() : 0;
        }else {
            return (serverResourceWrapper.onlineVideos != null && serverResourceWrapper.onlineVideos.info != null && serverResourceWrapper.onlineVideos.info.size() > cateIndex) ? serverResourceWrapper.onlineVideos.info.get(cateIndex).slist.size() : 0;
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView item_server_picture;

        public PicViewHolder(View itemView) {
            super(itemView);
            item_server_picture = itemView.findViewById(R.id.item_server_picture);
        }
    }
}
