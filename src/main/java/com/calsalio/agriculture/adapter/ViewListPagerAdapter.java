/*
 * Pages through a fixed list of views, adding each one to the pager container when it is shown and
 * removing it when it is destroyed.
 */
package com.calsalio.agriculture.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    /**
     * Holds a copy of the caller's list taken in the constructor; a null list leaves zero pages.
     */
    private final List<View> views = new ArrayList<>();

    public ViewListPagerAdapter(List<View> viewLists) {
        views.clear();
        if (viewLists != null) {
            views.addAll(viewLists);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
