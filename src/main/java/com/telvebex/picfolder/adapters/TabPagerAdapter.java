/*
 * Supplies the pager's two tabs: position 0 gets a new PhotosFragment, every other position a new
 * VideosFragment, and titles come from the caller's array.
 */
package com.telvebex.picfolder.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvebex.picfolder.fragments.PhotosFragment;
import com.telvebex.picfolder.fragments.VideosFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final CharSequence[] titles;
    /**
     * titles needs at least count entries, since getPageTitle indexes it directly and throws past
     * its end.
     */
    private final int count;

    public TabPagerAdapter(FragmentManager fm, CharSequence[] titles, int count) {
        super(fm);
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new PhotosFragment();
        return new VideosFragment();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
