package com.calsalio.hetloginuisdk.ui.list;

import com.calsalio.hetloginuisdk.ui.sections.SectionBase;

import java.util.List;

/**
 * Source of sections for a sectioned list adapter.
 */
public interface SectionSource<T extends SectionBase>
{
    List<T> getSections();

    /**
     * Returns the section index the item at the given adapter position belongs to.
     */
    public int getSectionForPosition(int position);

    /**
     * Returns the adapter position of the first item of the given section index.
     */
    public int getPositionForSection(int sectionIndex);
}
