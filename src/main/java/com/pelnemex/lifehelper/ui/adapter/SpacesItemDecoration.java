/*
 * Adds space pixels under each item and above the first, so the gap before the first item equals
 * the gaps between items.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical twin of SpacesHorItemDecoration: space below every item and above the first.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public SpacesItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = space;
		// A view being removed reports NO_POSITION (-1), so it gets only the bottom gap.
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.top = space;
		}
	}
}
