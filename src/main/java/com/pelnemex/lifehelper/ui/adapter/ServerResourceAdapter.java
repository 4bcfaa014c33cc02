/*
 * Drives a vertical list in which each row shows one category name above its own horizontal
 * RecyclerView of that category's items. The wrapper's resoure_type picks the source: 0 reads
 * onlinePictures, anything else reads onlineVideos. getItemCount and onBindViewHolder read the
 * same branch. Each row's nested PictureCategoryAdapter is built once per view holder and receives
 * the same wrapper and selection listener.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.ServerResourceWrapper;
import com.pelnemex.lifehelper.ui.base.interface_package.SelectServerResourceListerner;
import com.pelnemex.lifehelper.utils.Tools;

public class ServerResourceAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;

	private ServerResourceWrapper serverResourceWrapper;

	private SelectServerResourceListerner selectServerPictureListerner;

	public ServerResourceAdapter(Context context, ServerResourceWrapper serverResourceWrapper, SelectServerResourceListerner selectServerPictureListerner){
		this.context=context;
		this.serverResourceWrapper=serverResourceWrapper;
		this.selectServerPictureListerner=selectServerPictureListerner;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_picture_category,parent,false);
		MyViewHolder myViewHolder = new MyViewHolder(view);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		// The position is valid for the chosen list because getItemCount sized the rows from that
		// same list.
		String category= serverResourceWrapper.resoure_type==0?serverResourceWrapper.onlinePictures.info.get(position).category:serverResourceWrapper.onlineVideos.info.get(position).category;
		myViewHolder.catname_tv.setText(category);
		// A recycled holder already has a nested adapter, so rebinding only points it at the new
		// row instead of rebuilding its layout manager and decoration.
		PictureCategoryAdapter pictureAdapter = (PictureCategoryAdapter)myViewHolder.cat_recycleview.getAdapter();
		if (pictureAdapter==null){
			pictureAdapter = new PictureCategoryAdapter(context,position,serverResourceWrapper,selectServerPictureListerner);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
			// A reused RecyclerView would otherwise gain one more 10dp spacing decoration on each
			// bind, and the gaps would add up.
			if (myViewHolder.cat_recycleview != null && myViewHolder.cat_recycleview.getItemDecorationCount() == 0) //这里一定要==0，防止多次添加 ItemDecoration 且每次都不同
			{
				myViewHolder.cat_recycleview.addItemDecoration(new SpacesHorItemDecoration(Tools.dp2px(context, 10.0F)));
			}
			myViewHolder.cat_recycleview.setLayoutManager(linearLayoutManager);
			myViewHolder.cat_recycleview.setAdapter(pictureAdapter);
		}else {
			// Switches the existing nested adapter to this row's category, then redraws it
			// entirely.
			pictureAdapter.setPosition(position);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		// Stays 0 when the chosen wrapper or its info list is null, so the list shows no rows
		// instead of failing.
		int count=0;
		if (serverResourceWrapper.resoure_type==0){
			if (serverResourceWrapper.onlinePictures!=null&&serverResourceWrapper.onlinePictures.info!=null){
				count= serverResourceWrapper.onlinePictures.info.size();
			}
		}else {
			if (serverResourceWrapper.onlineVideos!=null&&serverResourceWrapper.onlineVideos.info!=null){
				count= serverResourceWrapper.onlineVideos.info.size();
			}
		}
		return count;

	}

	/**
	 * Looks up the nested list and the category title once per inflated row, so binds do not
	 * repeat findViewById.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		public RecyclerView cat_recycleview;
		public TextView catname_tv;

		public MyViewHolder(View itemView) {
			super(itemView);
			cat_recycleview=(RecyclerView)itemView.findViewById(R.id.cat_recycleview);
			catname_tv=(TextView)itemView.findViewById(R.id.catname_tv);
		}
	}
}
