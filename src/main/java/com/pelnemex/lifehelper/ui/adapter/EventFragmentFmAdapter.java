/*
 * Pages through one EventDetailFragment per entity in mListEventsInfo, and caches each fragment by
 * position in infoFragments. The pager's getItem goes through getFragment, which builds a fragment
 * the first time a position is asked for and reuses it after that. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged makes the pager drop and rebuild every page.
 * setChannelList clears the cache before that rebuild, so each page then shows the entity the new
 * list holds there.
 */
package com.pelnemex.lifehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.ui.fragment.EventDetailFragment;

import java.util.HashMap;
import java.util.List;

public class EventFragmentFmAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;

    private EventDetailFragment currentFragments;

    /**
     * Keyed by page position. An entry stays after the pager destroys its page, so asking for that
     * position again returns the same fragment instance.
     */
    public HashMap<Integer, Fragment> infoFragments = new HashMap<>();

    public List<EventDataEntity> mListEventsInfo;

    public EventFragmentFmAdapter(FragmentManager fm, List<EventDataEntity> listEventsInfo) {
        super(fm);
        this.mListEventsInfo = listEventsInfo;
        this.mFragmentManager = fm;

    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);

    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getFragment is never asked for a page.
        return mListEventsInfo == null ? 0 : mListEventsInfo.size();
    }

    /**
     * Cached fragments are dropped and every page is built again, so each position shows the
     * entity the new list holds there.
     */
    public void setChannelList(List<EventDataEntity> listEventsInfo) {
        this.mListEventsInfo = listEventsInfo;
        infoFragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone. This makes notifyDataSetChanged remove and re-create
        // every page instead of keeping the old ones.
        return POSITION_NONE;
    }

    public Fragment getFragment(int position) {

        Fragment fragment = infoFragments != null ? infoFragments.get(position) : null;

        // The entity is looked up even when a cached fragment is used, so position must be inside
        // the current list or get throws.
        EventDataEntity entity = mListEventsInfo.get(position);
        if (fragment == null) {
            fragment = EventDetailFragment.newInstance(entity);
            infoFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Any exception from the base finishUpdate is caught and dropped, so the pager update ends
        // without passing it on.
        try {
            super.finishUpdate(container);
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);

    }

}
