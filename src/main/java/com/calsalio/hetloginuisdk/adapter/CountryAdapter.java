/*
 * Lists countries in a RecyclerView and groups them into sections for an index bar. getSections
 * rebuilds the section list and two position maps from the current data. The section lookups read
 * those maps, and binding shows a header label on the first row of each new header group.
 */
package com.calsalio.hetloginuisdk.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.list.SectionSource;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.SectionBase;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：号码列表分区适配器
 */

public class CountryAdapter extends BaseRecyclerAdapter<UserCountryBean> implements SectionSource<SectionBase> {

    /**
     * Built by getSections: an image section for each top item, followed by a titled section for
     * each run of equal headers.
     */
    private List<SectionBase> sections;

    /**
     * Maps each row position to its section index.
     */
    private SparseIntArray itemToSectionIndex;

    /**
     * Maps each section index to the position of its first row.
     */
    private SparseIntArray sectionToItemIndex;

    public CountryAdapter(Context context) {
        super(context, R.layout.item_user_country);
    }

    private void resetSections() {
        if (sections == null) {
            sections = new ArrayList<>();
        }

        if (sections.size() > 0) {
            sections.clear();
        }

        if (itemToSectionIndex == null) {
            itemToSectionIndex = new SparseIntArray();
        }

        if (itemToSectionIndex.size() > 0) {
            itemToSectionIndex.clear();
        }

        if (sectionToItemIndex == null) {
            sectionToItemIndex = new SparseIntArray();
        }

        if (sectionToItemIndex.size() > 0) {
            sectionToItemIndex.clear();
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // getSections must have run first, because the maps are created there; an unknown index
        // falls back to SparseIntArray's default of 0.
        return sectionToItemIndex.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return itemToSectionIndex.get(position);
    }

    @Override
    public List<SectionBase> getSections() {
        //init sections
        resetSections();
        int itemCount = getItemCount();
        if (itemCount < 1) {
            return sections;
        }

        String header;
        for (int i = 0; i < itemCount; i++) {
            UserCountryBean countryModel = getData(i);
            header = countryModel.getHeader();
            int section;
            // section starts as the index of the last section, so the checks below decide whether
            // row i extends it or opens a new one.
            if (sections.size() == 0) {
                section = 0;
            } else {
                section = sections.size() - 1;//last one index of section
            }
            // A top item always opens its own image section. Row 0 uses index 0, since no section
            // exists yet; later rows use the next index.
            if (countryModel.isTop()) {
                if (i == 0) {
                    section += 0;
                } else {
                    section += 1;
                }
                sectionToItemIndex.put(section, i);
                sections.add(new EasyImageSection(countryModel.getResId(), getTopItemType(), i));
            } else {
                // Example with rows [top, "A", "A", "B"]: row 0 opens image section 0; row 1
                // follows an image section, so it opens "A" as section 1; row 2 matches "A" and
                // stays in 1; row 3 opens "B" as section 2.
                if (section < sections.size()) { //exist item of this section
                    SectionBase sectionBase = sections.get(section);
                    if (sectionBase instanceof EasyImageSection) {
                        sections.add(new SectionBase(header));
                        section++;
                        sectionToItemIndex.put(section, i);
                    } else if (!sections.get(section).title.equals(header)) { //new item section
                        sections.add(new SectionBase(header));
                        section++;
                        sectionToItemIndex.put(section, i);
                    }
                } else {
                    // Only row 0 can get here, because every earlier row left at least one section
                    // behind; it opens the first titled section.
                    if (section == 0) { // first item section
                        sections.add(new SectionBase(header));
                        sectionToItemIndex.put(section, i);
                    }
                }
            }
            // Each row is mapped to the section chosen above, including rows that joined an
            // existing section.
            itemToSectionIndex.put(i, section);
        }

        return sections;
    }

    public int getTopItemType() {
        // Passed as the item type of each image section created for a top item.
        return 2602;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, UserCountryBean item) {
        UserCountryBean countryBean = getData(position);
        viewHolder.setText(R.id.tv_section_name, countryBean.getName());
        // The header label shows only where a row's header differs from the previous row's. The
        // first row never shows one.
        if (position == 0) {
            viewHolder.setVisible(R.id.tv_section_header, false);
        } else {
            UserCountryBean topCountryBean = getData(position - 1);
            if (!countryBean.getHeader().equals(topCountryBean.getHeader())) {
                viewHolder.setText(R.id.tv_section_header, countryBean.getHeader());
                viewHolder.setVisible(R.id.tv_section_header, true);
            } else {
                viewHolder.setVisible(R.id.tv_section_header, false);
            }
        }
    }
}
