/*
 * Segmented tab bar built on BaseTabBar. The first tab gets a left background, the last a right
 * background and the rest a centre background, and the selected tab is drawn in a highlight
 * colour. setData resets the selection to the first tab and repaints backgrounds and text colours,
 * while tab clicks and setSelect repaint only text colours.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class CommonSegmentTabBar extends BaseTabBar
{

    public CommonSegmentTabBar(Context context)
    {
        super(context);
    }

    public CommonSegmentTabBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void refresh()
    {
        updateBackgrounds();
        updateTextColors();
    }

    private void updateBackgrounds()
    {
        if (titles == null)
        {
            return;
        }
        // Example: with three titles, index 0 gets the left style, 2 the right and 1 the centre;
        // with a single title only the left style applies, since index 0 is checked first.
        for (int i = 0; i < titles.size(); i++)
        {
            if (i == 0)
            {
                //left
                setTabBackground(R.drawable.segment_tab_bg_left_style, i);
            } else if (i == titles.size() - 1)
            {
                //right
                setTabBackground(R.drawable.segment_tab_bg_right_style, i);

            } else
            {
                //center
                setTabBackground(R.drawable.segment_tab_bg_center_style, i);
            }
        }
    }

    private void updateTextColors()
    {
        if (titles != null)
        {
            for (int i = 0; i < titles.size(); i++)
            {
                // Every tab gets both its selected flag and its colour, so tabs that lose the
                // selection are reset too.
                if (i == selectedIndex)
                {

                    setTabSelected(true, i);
                    setTabTextColor(getResources().getColor(R.color.color29), i);
                } else
                {
                    setTabSelected(false, i);
                    setTabTextColor(getResources().getColor(R.color.color6), i);
                }
            }
        }
    }

    @Override
    protected void onTabClick(View v)
    {
        super.onTabClick(v);
        // Runs after the base handler, so the colours follow selectedIndex as it stands once that
        // handler returns.
        updateTextColors();
    }

    @Override
    public void setData(List<String> dataList)
    {
        super.setData(dataList);
        selectedIndex = 0;//初始为第一个选中
        refresh();
    }

    public void setSelect(int index)
    {
        selectedIndex = index;
        // selectedIndex is stored even when out of range, but colours are repainted only for an
        // index within the current child count.
        int maxIndex = getChildCount() - 1;
        if (index >= 0 && index <= maxIndex)
        {
            updateTextColors();
        }
    }

}
