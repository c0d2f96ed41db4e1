/*
 * Shows a grid of device types and their brands from one flat list of mixed objects.
 * DeviceTypeIdBean entries become full-width section headers, and every other entry is bound as a
 * DeviceBrandBean cell. The caller owns and rebuilds the list, and the adapter only reads it by
 * position. A tap on a brand goes to the SelectionListener. A tap on a header goes to the
 * SelectionListener, then flips the header's toggle and reports the new expand state to the
 * ExpandListener; DeviceGroupManager is that listener, and it rebuilds the list and redraws.
 */
package com.calsalio.bind.ui.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.utils.ImageLoadFresco;
import com.calsalio.bind.ui.R;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    /**
     * Layout resource ids double as view types: getItemViewType returns one of them, and
     * onCreateViewHolder inflates the view type directly.
     */
    private static final int sectionLayout = R.layout.layout_section;
    private static final int itemLayout = R.layout.layout_item;

    private final Context context;
    /**
     * The caller holds the same list object, so its changes show up here after a notify call; the
     * adapter itself never modifies it.
     */
    private List<Object> items;
    private final SelectionListener selectionListener;
    private final ExpandListener expandListener;
    private XRecyclerView recyclerView;

    public DeviceAdapter(Context context, List<Object> items,
                         GridLayoutManager layoutManager, SelectionListener selectionListener,ExpandListener expandListener, XRecyclerView recyclerView) {
        this.context = context;
        this.selectionListener = selectionListener;
        this.expandListener = expandListener;
        this.items = items;
        this.recyclerView = recyclerView;

        // Decides which rows fill the whole grid width. Non-header positions are shifted down by
        // one before lookup, so position 1 checks items[0], and positions that fall outside the
        // list report true. Example: items [TypeA, Brand1, Brand2] make position 1 full width,
        // positions 2 and 3 single cells, and position 4 full width.
        recyclerView.setListener(new XRecyclerView.FullSpanListener() {
            @Override
            public boolean isFullSpan(int position, boolean isHeader) {
                return isHeader ? true : isSection(position - 1);
            }
        });
    }

    /**
     * 是否section
     */
    private boolean isSection(int position) {
        // Positions outside the list count as sections instead of raising an index error, so the
        // span listener can pass shifted or extra positions.
        if (position < 0 || position >= items.size()) {
            return true;
        }
        // Anything that is not a DeviceTypeIdBean is taken as a brand row, which onBindViewHolder
        // then casts to DeviceBrandBean.
        return items.get(position) instanceof DeviceTypeIdBean;
    }

    /**
     * Holds the child views of one row; depending on the layout it was inflated from, only the
     * item fields or only the section fields are looked up, and the other set stays null.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        int viewType;
        View rootView;

        // item view
        SimpleDraweeView itemImage;
        TextView itemText;

        // section view
        SimpleDraweeView sectionImage;
        TextView sectionText;
        ToggleButton sectionToggle;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.rootView = itemView;
            if (viewType == itemLayout) {
                itemText = itemView.findViewById(R.id.text_item);
                itemImage = itemView.findViewById(R.id.image_item);
            } else {
                sectionImage = (SimpleDraweeView) itemView.findViewById(R.id.image_section);
                sectionText = (TextView) itemView.findViewById(R.id.text_section);
                sectionToggle = (ToggleButton) itemView.findViewById(R.id.toggle_button_section);
            }
        }
    }

    private void onSectionClicked() {

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with TypeA collapsed and TypeB expanded holding Brand1, items [TypeA, TypeB,
        // Brand1] map to section, section, item.
        return isSection(position) ? sectionLayout : itemLayout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The holder's own view type, fixed at creation, picks the branch, so the branch always
        // matches the views the holder found.
        int viewType = holder.viewType;
        if (viewType == itemLayout) {
            // set title（品牌）
            final DeviceBrandBean brand = (DeviceBrandBean) items.get(position);
            holder.itemText.setText(brand.getFullName());
            ImageLoadFresco.LoadImageFrescoBuilder temp = new ImageLoadFresco.LoadImageFrescoBuilder(AppDelegate.getAppContext(),holder.itemImage,brand.getLogo());
            temp.build();
            // A new click listener is set on each bind, replacing the one a recycled holder
            // carried for its previous brand.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionListener.onBrandSelected(brand);
                }
            });

        } else if (viewType == sectionLayout ) {
            if(items.get(position) instanceof DeviceTypeIdBean){
                final DeviceTypeIdBean type = (DeviceTypeIdBean) items.get(position);
                ImageLoadFresco.LoadImageFrescoBuilder temp = new ImageLoadFresco.LoadImageFrescoBuilder(AppDelegate.getAppContext(),holder.sectionImage,type.getDeviceIcon());
                temp.build();
                holder.sectionText.setText(type.getDeviceTypeName());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectionListener.onTypeSelected(type);
                        // When the toggle is visible, setChecked also fires its change listener,
                        // so the expand listener hears this change both from there and from the
                        // call below; when the toggle is hidden its listener is null and only the
                        // call below reports it.
                        boolean old = holder.sectionToggle.isChecked();
                        holder.sectionToggle.setChecked(!old);
                        expandListener.onExpandChanged(type,!old);

                        if (recyclerView != null && position == 0) {
                            onSectionClicked();
                        }
                    }
                });
                // Only show types 1 and 3 get a visible, working toggle; any other value hides it.
                if(type.getShowType() == 1 || type.getShowType() == 3){
                    holder.sectionToggle.setVisibility(View.VISIBLE);
                    // The old listener is cleared before setChecked, so a recycled holder does not
                    // report a change for the previous type.
                    holder.sectionToggle.setOnCheckedChangeListener(null);
                    // The checked state comes from the bean, so after recycling or a rebuild the
                    // toggle shows the stored expand state.
                    holder.sectionToggle.setChecked(type.isExpanded());
                    holder.sectionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            expandListener.onExpandChanged(type,isChecked);
                        }
                    });
                }else{
                    // INVISIBLE rather than GONE keeps the toggle's space in the layout, and
                    // clearing the listener stops a recycled holder's old listener from firing.
                    holder.sectionToggle.setVisibility(View.INVISIBLE);
                    holder.sectionToggle.setOnCheckedChangeListener(null);
                }
            }
        }
    }

    @Override
    public DeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it is inflated as is; attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new ViewHolder(view, viewType);
    }

}
