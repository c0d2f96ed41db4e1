/*
 * Keeps device types with their brand lists in insertion order and turns them into the flat list
 * the adapter shows, where each type is followed by its brands only while it is expanded. The add,
 * remove and clear methods change only the grouped data, so refresh() must be called afterwards to
 * rebuild the flat list and redraw. The manager is also the adapter's ExpandListener: it stores a
 * new expand state on the type and refreshes at once.
 */
package com.calsalio.bind.ui.device;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceGroupManager implements ExpandListener {
    private LinkedHashMap<DeviceTypeIdBean, List<DeviceBrandBean>> groups = new LinkedHashMap<>();
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<Object> flatItems = new ArrayList<>();          // adapter 用的扁平列表
    /**
     * Keys are the type id as a string, so id 5 is stored under "5", and addBrand and the remove
     * methods must pass that form.
     */
    private HashMap<String, DeviceTypeIdBean> typeIdIndex = new HashMap<>();
    private DeviceAdapter adapter;
    private XRecyclerView recyclerView;

    public DeviceGroupManager(Context context, XRecyclerView recyclerView,
                              SelectionListener listener, int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceAdapter(context, flatItems, layoutManager, listener, this, recyclerView);
        recyclerView.setAdapter(adapter);
        this.recyclerView = recyclerView;
    }

    /**
     * 根据当前 expand 状态，重新构建扁平列表
     */
    private void rebuildFlatList() {
        flatItems.clear();
        for (Map.Entry<DeviceTypeIdBean, List<DeviceBrandBean>> entry : groups.entrySet()) {
            flatItems.add(entry.getKey());
            // A null brand list is allowed here and shows the type with no brands.
            if (entry.getKey().isExpanded() && entry.getValue() != null) {
                flatItems.addAll(entry.getValue());
            }
        }
    }

    @Override
    public void onExpandChanged(DeviceTypeIdBean typeBean, boolean isExpand) {
        // Skipped while RecyclerView is computing a layout, because notifyDataSetChanged is not
        // allowed then; the change is dropped, not queued.
        if(recyclerView.isComputingLayout())return;
        typeBean.setIsExpanded(isExpand);
        refresh();
    }

    public void addBrand(String typeId, DeviceBrandBean brand) {
        DeviceTypeIdBean type = typeIdIndex.get(typeId);
        // The type id must already be registered with a non-null list, or this throws
        // NullPointerException.
        groups.get(type).add(brand);
    }

    public void addType(DeviceTypeIdBean type, List<DeviceBrandBean> brands) {
        typeIdIndex.put(type.getDeviceTypeId()+"",type);
        // The caller's list itself is stored, so later edits to it show after the next refresh.
        groups.put(type, brands);
    }

    public void clearAll() {
        groups.clear();
        typeIdIndex.clear();
    }

    public void refresh() {
        rebuildFlatList();
        adapter.notifyDataSetChanged();
    }

    public void removeBrand(String typeId, DeviceBrandBean brand) {
        DeviceTypeIdBean type = typeIdIndex.get(typeId);
        groups.get(type).remove(brand);
    }

    public void removeType(String typeId) {
        DeviceTypeIdBean type = typeIdIndex.get(typeId);
        groups.remove(type);
        typeIdIndex.remove(typeId);
    }

}
