/*
 * Sets horizontal spacing for a RecyclerView: every item gets `space` pixels on its right, and the
 * item at position 0 also gets them on its left. The list then has equal gaps at both ends and
 * between items.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesHorItemDecoration  extends RecyclerView.ItemDecoration{
	private int space;

	public SpacesHorItemDecoration(int space){
		this.space=space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.right = space;
		// If the position lookup throws, the exception is ignored and the item keeps only its
		// right offset.
		try {
			int childPosition = parent.getChildPosition(view);
			if (childPosition==0) {
				outRect.left = space;
			}
		}catch (Exception e){}
	}
}
