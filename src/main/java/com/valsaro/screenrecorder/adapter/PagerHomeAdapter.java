/*
 * Supplies a ViewPager's pages from a fragment list given by the caller, and titles each tab from
 * a fixed pair of string resources matched to that list by position.
 */
package com.valsaro.screenrecorder.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valsaro.screenrecorder.R;

import java.util.List;

/**
 * Pages of the home screen, in the order of the given list: videos, then settings.
 */
public class PagerHomeAdapter extends FragmentPagerAdapter {

    /**
     * Titles line up with the fragment list by index, so the list may hold at most two fragments,
     * or getPageTitle throws for the third.
     */
    private static final int[] TITLES = {R.string.tab_videos, R.string.tab_settings};

    private List<Fragment> listFragments;
    private Context context;

    public PagerHomeAdapter(FragmentManager fm, List<Fragment> listFragments, Context context) {
        super(fm);
        this.listFragments = listFragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
