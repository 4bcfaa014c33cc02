package com.pelnemex.lifehelper.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of share or more entities into RecyclerView cells, each showing an icon and a name
 * from the item_share_or_more layout. Clicking a cell passes the type given to the constructor and
 * the entity's id to the listener set with setOnItemClickListener.
 */
public class ShareOrMoreAdapter extends RecyclerView.Adapter<ShareOrMoreAdapter.ViewHolder> {

	private String TAG = "ShareOrMoreAdapter";

	private List<ShareOrMoreEntity> mList;
	private Context mContext;
	private OnClickItemListener mOnItemClickListener;
	/**
	 * Returned unchanged with every click so one listener can tell which grid was tapped.
	 */
	private int mType;

	public ShareOrMoreAdapter(Context context, List<ShareOrMoreEntity> list, int type){

		this.mContext = context;
		this.mType = type;

		// A null list becomes an empty one, so getItemCount never reads null. A given list is kept
		// by reference, not copied.
		if (list != null) {
			this.mList = list;
		} else {
			this.mList = new ArrayList<>();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_or_more, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Positions beyond the list leave the holder unbound.
		if (mList != null && mList.size() > 0) {
			if (position < mList.size()) {
				final ShareOrMoreEntity entity = mList.get(position);
				holder.mIv_icon.setImageResource(entity.getResId());
				holder.mTv_title.setText(entity.getName());
				// The listener field is read at click time, so setting it after binding still
				// takes effect. A null listener ignores clicks, and the entity is captured per
				// bind.
				holder.mLl_bound.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOnItemClickListener != null){
							mOnItemClickListener.onItemClick(mType, entity.getId());
						}
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * 条目点击监听器
	 */
	public interface OnClickItemListener {
		void onItemClick(int type, int id);
	}

	/**
	 * 设置条目点击监听器
	 */
	public void setOnItemClickListener(OnClickItemListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private RelativeLayout mLl_bound;
		private ImageView mIv_icon;
		private TextView mTv_title;

		public ViewHolder(View itemView) {
			super(itemView);
			// Views are looked up once per holder and reused across rebinds.
			mLl_bound = itemView.findViewById(R.id.ll_share_or_more);
			mIv_icon = itemView.findViewById(R.id.iv_share_or_more_icon);
			mTv_title = itemView.findViewById(R.id.tv_share_or_more_title);
		}
	}
}
