/*
 * Pages through a list of EventDataEntity, creating a new CardItemView for each page the ViewPager
 * asks for and removing it when that page is destroyed. Each card is filled with its entity and
 * the current flags, tagged with its position and given a click handler that opens
 * EventDetailActivity unless TimeApplication.isShowTypePopWindow is set. The flag setters push
 * changes to attached children, and getItemPosition returns POSITION_NONE so that setData rebuilds
 * every page.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.ui.EventDetailActivity;
import com.pelnemex.lifehelper.widget.CardItemView;

import java.util.List;

public class EventCardAdapter extends PagerAdapter {
    private Context context;
    private boolean gaoSi;
    private ViewPager pager;
    private List<EventDataEntity> dataList;
    private boolean isShowAlreadyAlso;

    public EventCardAdapter(Context context, ViewPager pager, boolean gaoSi) {
        this.context = context;
        this.pager = pager;
        this.gaoSi = gaoSi;
    }

    public void setViews(List<View> viewList) {
        notifyDataSetChanged();
    }

    public boolean isShowAleadyAlso() {
        return this.isShowAlreadyAlso;
    }

    /**
     * Stores the flag before refreshing the attached children, so pages built later pick it up in
     * instantiateItem. Every child is cast to CardItemView, so the pager must hold nothing else.
     */
    public void setShowAleadyAlso(boolean isShowAleadyAlso) {
        if (isShowAleadyAlso != this.isShowAlreadyAlso) {
            this.isShowAlreadyAlso = isShowAleadyAlso;
            int childCount = pager.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    ((CardItemView) pager.getChildAt(i)).refresh(isShowAleadyAlso);
                }
            }
        }
    }

    /**
     * Unlike EventCard2Adapter, a null list is stored here, and getCount then reports no pages.
     */
    public void setData(List<EventDataEntity> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Cards built later get the new value through the constructor call in instantiateItem.
     */
    public void setGaoSi(boolean gaoSi) {
        if (this.gaoSi != gaoSi) {
            int childCount = pager.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    ((CardItemView) pager.getChildAt(i)).changeGaosi(gaoSi);
                }
            }
            this.gaoSi = gaoSi;
        }
    }

    /**
     * Finds the child whose Integer tag equals position and stops at the first match; untagged
     * children are skipped.
     */
    public void fixforscaleanimation(int position) {
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                CardItemView itemView = (CardItemView) pager.getChildAt(i);
                if (itemView.getTag() != null) {
                    if ((Integer) itemView.getTag() == position) {
                        itemView.fixforscaleanimation();
                        break;
                    }
                }

            }
        }

    }

    /**
     * Unlike setShowAleadyAlso, this uses the argument rather than the stored flag.
     */
    public void computeTime(boolean isShowAlreadyAlso) {
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                ((CardItemView) pager.getChildAt(i)).computeTime(isShowAlreadyAlso);
            }
        }
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The listener captures this page's entity, so a tap opens the event the card was built
        // with, even after setData swaps the list, until the page is rebuilt.
        EventDataEntity data = dataList.get(position);
        CardItemView cardItemView = new CardItemView(context, gaoSi);
        cardItemView.setEventDataEntity(data, isShowAlreadyAlso);
        cardItemView.setTag(position);
        cardItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeApplication.isShowTypePopWindow) {
                    return;
                }
                EventDetailActivity.startActivity(context, data);
            }
        });
        container.addView(cardItemView);
        return cardItemView;
    }

    public void delItem(int selectedPosition) {
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
