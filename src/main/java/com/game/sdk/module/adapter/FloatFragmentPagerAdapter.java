package com.game.sdk.module.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the float panel. The list is the caller's own and is read on every call, so after the
 * caller swaps a fragment in it, notifyDataSetChanged rebuilds the pages and the new fragment shows.
 * Pages are removed (not detached) when rebuilt, so each fragment goes through onDestroy before it
 * is added again.
 */
public class FloatFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    /** Fragment last destroyed at each position, so its saved state is not given to another one. */
    private SparseArray<Fragment> mDestroyed = new SparseArray<>();

    public FloatFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mDestroyed.put(position, (Fragment) object);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment old = mDestroyed.get(position);
        mDestroyed.remove(position);
        // A replaced page starts fresh instead of with the state of the fragment it replaced.
        if (old != null && old != fragment) {
            fragment.setInitialSavedState(null);
        }
        return fragment;
    }
}
