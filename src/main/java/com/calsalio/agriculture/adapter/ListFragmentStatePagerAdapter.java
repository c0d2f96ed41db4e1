/*
 * Extends FragmentPagerAdapter rather than its state-saving variant and works the same way as
 * ListFragmentPagerAdapter. setFragments removes all fragments from the manager at once and swaps
 * the list, and POSITION_NONE forces every page to be recreated from getItem.
 */
package com.calsalio.agriculture.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ListFragmentStatePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private List<Fragment> pages;

    public ListFragmentStatePagerAdapter(@NonNull @NotNull FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragmentManager = fm;
        this.pages = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setFragments(List<Fragment> list) {
        // commitNowAllowingStateLoss finishes the removal before notifyDataSetChanged runs, and it
        // still runs after the host's state has been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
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
        // A null list gives zero pages.
        return pages == null ? 0 : pages.size();
    }
}
