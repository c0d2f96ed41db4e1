/*
 * Fragment pager over a replaceable list of fragments. setFragments clears the fragment manager
 * and swaps in a new list. Because getItemPosition returns POSITION_NONE, the pager then rebuilds
 * every page.
 */
package com.calsalio.agriculture.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class ListFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> pages;
    private final FragmentManager fragmentManager;

    public ListFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragmentManager = fm;
        this.pages = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return pages.get(i);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setFragments(List<Fragment> list) {

        // Removing every fragment in the manager, committed synchronously, stops
        // FragmentPagerAdapter from reattaching old instances it finds by tag; it calls getItem
        // for the new list instead.
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        // 重置PagerAdapter为最新数据
        pages = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        if (pages == null || pages.isEmpty()) {
            return 0;
        }
        return pages.size();
    }
}
