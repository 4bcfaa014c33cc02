/*
 * Offers five share-card styles for one event, one page per EventShareBase subclass. getView
 * builds the views on demand and caches them by position in mViews. instantiateItem hands each
 * page the current event and bitmap. setData and setBitmap call notifyDataSetChanged, which arms
 * mChildCount so that the following getItemPosition calls return POSITION_NONE, making the pager
 * rebuild its pages with the new data. destroyItem leaves views attached, so instantiateItem
 * detaches a cached view before adding it again.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.widget.share.EventShareBase;
import com.pelnemex.lifehelper.widget.share.EventShareFourView;
import com.pelnemex.lifehelper.widget.share.EventShareSixView;
import com.pelnemex.lifehelper.widget.share.EventShareThreeView;
import com.pelnemex.lifehelper.widget.share.EventShareTwoView;
import com.pelnemex.lifehelper.widget.share.EventShareView;

import java.util.ArrayList;
import java.util.List;

public class EventSharePagerAdapter extends PagerAdapter {

    private Context mContext;

    private EventDataEntity mData;

    public List<View> mViews = new ArrayList<View>();
    /**
     * ViewPager有几个子View
     */
    private int mChildCount = 0;

    private Bitmap mShareBitmap;

    /**
     * Read only when a view is built, so a change affects only positions whose view does not exist
     * yet.
     */
    private boolean useBigLayout = false;

    public EventSharePagerAdapter(Context context, EventDataEntity data) {
        mContext = context;
        mData = data;
    }

    public void setUseBigLayout(boolean bigLayout) {
        this.useBigLayout = bigLayout;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mShareBitmap = bitmap;
        notifyDataSetChanged();
    }

    public void setData(EventDataEntity data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View child = this.getView(position);
        if (child != null) {
            (((EventShareBase) child)).setData(mData, mShareBitmap);
        }
        // destroyItem never detaches a page, and adding a view that still has a parent throws
        // IllegalStateException. That is why the view must be removed from its parent first.
        if (child.getParent() != null) { // 先从原来的父容器中移除
            ((ViewGroup) child.getParent()).removeView(child);
        }
        container.addView(child);
        // The view itself is the page key, which matches the identity check in isViewFromObject.
        return child;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    public View getView(int position) {
        // mViews is indexed by position; slots of positions not yet requested hold null.
        View child = mViews != null && mViews.size() > position ? mViews.get(position) : null;
        if (child == null) {
            // Positions 0 to 3 each get their own class; position 4, and any higher one, gets
            // EventShareSixView.
            if (position == 0) {
                child = new EventShareView(mContext, useBigLayout);
            } else if (position == 1) {
                child = new EventShareTwoView(mContext, useBigLayout);
            } else if (position == 2) {
                child = new EventShareThreeView(mContext, useBigLayout);
            } else if (position == 3) {
                child = new EventShareFourView(mContext, useBigLayout);
            } else {
                child = new EventShareSixView(mContext, useBigLayout);
            }

            // Pads the list with nulls so set is valid. For example, a first request for position
            // 3 on an empty list adds four nulls, then fills slot 3.
            while (mViews.size() <= position) {
                mViews.add(null);
            }
            mViews.set(position, child);
        }
        return child;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets the counter to 5 just before the pager starts asking getItemPosition about its
        // pages.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Each call uses up one unit, so after a data change the first 5 calls report
        // POSITION_NONE. After that the base result is returned again, so pages are kept until the
        // next change.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Fixed at 5, one page per branch in getView.
        return 5;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
