/*
 * Binds each device bean to a row showing its name, its icon parsed from the icon string as a URI,
 * and a checkbox, and keeps the ids of checked rows in one list held by the adapter. Checkbox
 * changes add or remove ids in that list, rebinding restores each checkbox from it, and callers
 * read it through getSelectedDeviceIds or empty it with clearSelection.
 */
package com.calsalio.hetfriendlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddShareDeviceAdapter extends HelperRecyclerViewAdapter<AuthDeviceBean> {

    private Context context;

    /**
     * Ids of checked devices; the getter returns this same list, so later checks and
     * clearSelection show up in what a caller already holds.
     */
    private List<String> selectedDeviceIds = new ArrayList<>();

    public AddShareDeviceAdapter(Context context) {
        super(context, R.layout.het_friend_item_add_share_device);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, final AuthDeviceBean bean) {
        holder.setText(R.id.tv_title, bean.getDeviceName());
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_add_device_item);
        simpleDraweeView.setImageURI(Uri.parse(bean.getDeviceIcon()));

        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox_device);
        // The old listener is removed before the checked state is restored from the selection,
        // so restoring it does not fire for this bean.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedDeviceIds.contains(bean.getDeviceId()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only on user taps or later programmatic changes, because the listener is
                // attached after the state above is restored.
                if (isChecked){
                    selectedDeviceIds.add(bean.getDeviceId());
                }
                else {
                    if(selectedDeviceIds.contains(bean.getDeviceId())){
                        // List.remove(Object) drops only the first id equal to this one.
                        selectedDeviceIds.remove(bean.getDeviceId());
                    }
                }
            }
        });
    }

    public void clearSelection(){
        if (selectedDeviceIds.size()>0){
            selectedDeviceIds.clear();
        }
    }

    public List<String> getSelectedDeviceIds(){
        return selectedDeviceIds;
    }


}
