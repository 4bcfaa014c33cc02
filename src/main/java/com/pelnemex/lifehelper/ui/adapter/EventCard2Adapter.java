/*
 * Pages through a list of EventDataEntity using a fixed pool of five CardItemView objects, built
 * in the constructor and reused by position modulo five, so instantiateItem only detaches, tags
 * and re-adds a card. computeView fills the cards at the current item and its two neighbours with
 * their entities and with click handlers that open EventDetailActivity; setData and onPageSelected
 * call it to keep those three current. The gaoSi and isShowAlreadyAlso flags are pushed to every
 * attached child when they change. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the ViewPager lay out all pages again.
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
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.widget.CardItemView;

import java.util.List;

public class EventCard2Adapter extends PagerAdapter {
    private Context context;
    private boolean gaoSi;
    private ViewPager pager;
    private List<EventDataEntity> dataList;
    private boolean isShowAlreadyAlso;
    /**
     * Page from the previous onPageSelected call, compared with the new page to work out the
     * scroll direction.
     */
    int lastPosition;

    private CardItemView cardItemView_1;
    private CardItemView cardItemView_2;
    private CardItemView cardItemView_3;
    private CardItemView cardItemView_4;
    private CardItemView cardItemView_5;

    /**
     * Slot p % 5 serves page p, so pages five apart, such as 2 and 7, share one view.
     */
    private CardItemView[] mViews = new CardItemView[5];
    /**
     * Set by computeView for the pages left of, at and right of the current item. The click
     * listeners read the entity fields when tapped, not when they are attached.
     */
    private CardItemView mLastAlmanacView;
    private CardItemView mNaxtAlmanacView;
    private CardItemView mCenterAlmanacView;
    private EventDataEntity mCenterEntity;
    private EventDataEntity mLastEntity;
    private EventDataEntity mNextEntity;

    public EventCard2Adapter(Context context, ViewPager pager, boolean gaoSi) {
        this.context = context;
        this.pager = pager;
        this.gaoSi = gaoSi;
        cardItemView_1 = new CardItemView(this.context, this.gaoSi);
        cardItemView_2 = new CardItemView(this.context, this.gaoSi);
        cardItemView_3 = new CardItemView(this.context, this.gaoSi);
        cardItemView_4 = new CardItemView(this.context, this.gaoSi);
        cardItemView_5 = new CardItemView(this.context, this.gaoSi);
        mViews[0] = cardItemView_1;
        mViews[1] = cardItemView_2;
        mViews[2] = cardItemView_3;
        mViews[3] = cardItemView_4;
        mViews[4] = cardItemView_5;
    }

    public void setViews(List<View> viewList) {
        notifyDataSetChanged();
    }

    public boolean isShowAleadyAlso() {
        return this.isShowAlreadyAlso;
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise the new value is stored before each
     * attached card is refreshed, so computeView and getView also use it later.
     */
    public void setShowAleadyAlso(boolean isShowAleadyAlso) {
        if (isShowAleadyAlso != this.isShowAlreadyAlso) {
            this.isShowAlreadyAlso = isShowAleadyAlso;
            int childCount = pager.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    CardItemView itemView = (CardItemView) pager.getChildAt(i);
                    if (itemView != null) {
                        itemView.refresh(isShowAleadyAlso);
                    }
                }
            }
        }
    }

    /**
     * A null list is ignored and the old data is kept. Neighbours are recomputed before notifying;
     * then each attached child is refilled from its tag, which requires every such tag to be an
     * index inside the new list.
     */
    public void setData(List<EventDataEntity> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        computeView(pager.getCurrentItem());
        notifyDataSetChanged();
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // Each child gets the entry of the page it was instantiated for, kept as its tag.
                CardItemView itemView = (CardItemView) pager.getChildAt(i);
                if (itemView != null) {
                    itemView.setEventDataEntity(dataList.get((Integer) itemView.getTag()), isShowAlreadyAlso);
                }
            }
            CustomLog.e("当前显示的position ==" + pager.getCurrentItem() + "=" + childCount);
        }
    }

    /**
     * Pooled cards keep whatever value they last received, so this loop and the changeGaosi call
     * in fixforscaleanimation are how they learn a new one; the field is stored only after the
     * loop.
     */
    public void setGaoSi(boolean gaoSi) {
        if (this.gaoSi != gaoSi) {
            int childCount = pager.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    CardItemView itemView = (CardItemView) pager.getChildAt(i);
                    if (itemView != null) {
                        itemView.changeGaosi(gaoSi);
                    }
                }
            }
            this.gaoSi = gaoSi;
        }
    }

    /**
     * Besides the scale call, also reapplies the current gaoSi value to the matched card.
     */
    public void fixforscaleanimation(int position) {
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                CardItemView itemView = (CardItemView) pager.getChildAt(i);
                // Matches by Integer tag, the page position set by instantiateItem; the first
                // match ends the loop.
                if (itemView.getTag() != null) {
                    if ((Integer) itemView.getTag() == position) {
                        if (itemView != null) {
                            itemView.fixforscaleanimation();
                            itemView.changeGaosi(gaoSi);
                        }
                        break;
                    }
                }

            }
        }

    }

    /**
     * Returns early until setData has supplied a list. The argument, not the stored flag, is
     * passed to each card.
     */
    public void computeTime(boolean isShowAlreadyAlso) {
        if (dataList == null) {
            return;
        }
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                CardItemView itemView = (CardItemView) pager.getChildAt(i);
                if (itemView != null) {
                    itemView.computeTime(isShowAlreadyAlso);
                }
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
        // Page p always gets slot p % 5; for example, pages 1 and 6 both get mViews[1]. If that
        // card still has a parent, it is removed first, because a view can have only one parent
        // and addView would throw otherwise.
        CardItemView cardItemView = mViews[position % 5];
        if (cardItemView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) cardItemView.getParent();
            viewGroup.removeView(cardItemView);
        }
        // No entity is bound here; the card shows what computeView or setData last gave it. The
        // tag records the page, and setData and fixforscaleanimation read it back as an Integer.
        cardItemView.setTag(position);
        container.addView(cardItemView);
        return cardItemView;
    }

    public void delItem(EventDataEntity eventDataEntity) {
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds a standalone card outside the pool, filled and tagged but not added to the pager;
     * returns null for a null entity.
     */
    public View getView(EventDataEntity eventDataEntity, int position) {
        if (eventDataEntity != null) {
            CardItemView cardItemView = new CardItemView(context, gaoSi);
            cardItemView.setEventDataEntity(eventDataEntity, isShowAlreadyAlso);
            cardItemView.setTag(position);
            return cardItemView;
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Whichever way isRightScroller falls, the neighbours are recomputed for
     * pager.getCurrentItem(), but only after an earlier computeView has assigned all three views.
     */
    public void onPageSelected(int position) {
        int difscrolling = position - lastPosition;
        boolean isRightScroller = false;
        // A jump of 4 counts as leftward, any other positive jump counts as rightward, and any
        // negative jump, -4 included, counts as leftward.
        if (difscrolling == 4) {
            isRightScroller = false;
        } else if (difscrolling < 0) {
            isRightScroller = false;
        } else if (difscrolling > 0) {
            isRightScroller = true;
        } else if (difscrolling == -4) {
            isRightScroller = false;
        }
        lastPosition = position;
        if (isRightScroller) {
            if (mLastAlmanacView != null && mNaxtAlmanacView != null && mCenterAlmanacView != null) {
                computeView(pager.getCurrentItem());
            }
        } else {
            if (mLastAlmanacView != null && mNaxtAlmanacView != null && mCenterAlmanacView != null) {
                computeView(pager.getCurrentItem());
            }

        }

    }

    /**
     * Requires dataList to be set, because its size is read before any null test. The left and
     * right entities are reassigned only when their index is in range, and an out-of-range
     * position skips all three.
     */
    public void computeView(int position) {
        if (position >= 0 && position < dataList.size()) {
            int lastOne = position - 1;
            int nextOne = position + 1;
            if (lastOne >= 0) {
                mLastEntity = dataList.get(lastOne);
            }
            if (position >= 0) {
                mCenterEntity = dataList.get(position);
            }
            if (nextOne >= 0 && nextOne < dataList.size()) {
                mNextEntity = dataList.get(nextOne);
            }
        }
        CustomLog.e("当前选中的View == " + position);
        // Uses the same modulo-five ring as instantiateItem: position 7 gives 7 % 5 = 2, so the
        // centre is mViews[2], the left mViews[1] and the right mViews[3]; position 0 wraps the
        // left neighbour to mViews[4].
        switch (position % 5) {
            case 0:
                mLastAlmanacView = mViews[4];
                mNaxtAlmanacView = mViews[1];
                mCenterAlmanacView = mViews[0];
                break;
            case 1:
                mLastAlmanacView = mViews[0];
                mNaxtAlmanacView = mViews[2];
                mCenterAlmanacView = mViews[1];
                break;
            case 2:
                mLastAlmanacView = mViews[1];
                mNaxtAlmanacView = mViews[3];
                mCenterAlmanacView = mViews[2];
                break;
            case 3:
                mLastAlmanacView = mViews[2];
                mNaxtAlmanacView = mViews[4];
                mCenterAlmanacView = mViews[3];
                break;
            case 4:
                mLastAlmanacView = mViews[3];
                mNaxtAlmanacView = mViews[0];
                mCenterAlmanacView = mViews[4];
                break;

            default:
                break;
        }
        // Only the centre card is cleared before it is refilled. Each card gets its entity, a
        // fixforscaleanimation call and a listener that does nothing while
        // TimeApplication.isShowTypePopWindow is set.
        if (mCenterEntity != null && mCenterAlmanacView != null) {
            mCenterAlmanacView.clear();
            mCenterAlmanacView.setEventDataEntity(mCenterEntity, isShowAlreadyAlso);
            mCenterAlmanacView.fixforscaleanimation();
            mCenterAlmanacView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TimeApplication.isShowTypePopWindow) {
                        return;
                    }
                    EventDetailActivity.startActivity(context, mCenterEntity);
                }
            });
        }
        if (mLastEntity != null && mLastAlmanacView != null) {
            mLastAlmanacView.setEventDataEntity(mLastEntity, isShowAlreadyAlso);
            mLastAlmanacView.fixforscaleanimation();
            mLastAlmanacView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TimeApplication.isShowTypePopWindow) {
                        return;
                    }
                    EventDetailActivity.startActivity(context, mLastEntity);
                }
            });
        }
        if (mNextEntity != null && mNaxtAlmanacView != null) {
            mNaxtAlmanacView.setEventDataEntity(mNextEntity, isShowAlreadyAlso);
            mNaxtAlmanacView.fixforscaleanimation();
            mNaxtAlmanacView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TimeApplication.isShowTypePopWindow) {
                        return;
                    }
                    EventDetailActivity.startActivity(context, mNextEntity);
                }
            });
        }
    }
}
