package com.calsalio.hetloginuisdk.ui.list;

import com.calsalio.hetloginuisdk.ui.sections.SectionBase;

import java.util.List;

/**
 * Source of sections for a sectioned list adapter.
 */
public interface SectionSource<T extends SectionBase>
{
    List<T> getSections();

    public int getItemViewType(int position);

    /**
     * Returns the number of items inside the given section index.
     */
    public int getItemCount2(int section);
}
