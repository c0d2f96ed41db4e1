/*
 * Pages through a caller-supplied list of fragments. The list's size is the page count and its
 * element at each position is that page. The list is held by reference, not copied.
 */
package com.calsalio.identify.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public FragmentListPagerAdapter( FragmentManager fm,List<Fragment> fragments) {
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }
}
