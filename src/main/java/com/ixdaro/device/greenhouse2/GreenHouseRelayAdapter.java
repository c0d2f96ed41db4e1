/*
 * Shows relays in a RecyclerView from a private copy of the beans. A toggle does not change the
 * bean: it resets the switch to the bean's switchStatus and passes the requested status, with the
 * bean's index in the list, to the listener. The rows change only after setListAll is called with
 * new beans.
 */
package com.ixdaro.device.greenhouse2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.GreenHouseRelayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per greenhouse relay: its name, its state and a switch. Toggling the switch reports
 * the row position and the requested switchStatus (1 on, 0 off); the row keeps showing the state
 * of the bean until the list is set again.
 */
public class GreenHouseRelayAdapter extends RecyclerView.Adapter<GreenHouseRelayAdapter.RelayHolder> {

    public interface OnRelayToggleListener {
        void onRelayToggled(int position, int switchStatus);
    }

    private final Context context;
    private final List<GreenHouseRelayBean> items = new ArrayList<>();
    private OnRelayToggleListener listener;

    public GreenHouseRelayAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnRelayToggleListener listener) {
        this.listener = listener;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * leave the rows alone. Passing null empties the list.
     */
    public void setListAll(List<GreenHouseRelayBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy, so changing it changes what the rows show.
     */
    public List<GreenHouseRelayBean> getList() {
        return items;
    }

    @NonNull
    @Override
    public RelayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_greenhouse_relay, parent, false);
        return new RelayHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RelayHolder holder, int position) {
        GreenHouseRelayBean bean = items.get(position);
        // A missing or empty relayName falls back to the bean's name.
        String name = bean.getRelayName() != null && !bean.getRelayName().isEmpty() ? bean.getRelayName() : bean.getName();
        holder.name.setText(name);
        boolean on = bean.getSwitchStatus() == 1;
        holder.status.setText(on ? R.string.str_open : R.string.str_greenhouse_relay_off);
        // The old listener is removed before setChecked. Without this, binding a recycled row
        // would fire the previous row's toggle callback.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(on);
        holder.toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            // indexOf finds the first list entry that equals the bound bean. It gives -1, which
            // equals NO_POSITION, once the bean is no longer in the list.
            int pos = items.indexOf(bean); // XRecyclerView adds a header row, so the adapter position is one off
            if (pos == RecyclerView.NO_POSITION) return;
            // show the bean's state until the command is confirmed
            button.setOnCheckedChangeListener(null);
            // The listener is taken off first so this reset does not fire the callback again.
            // notifyItemChanged then rebinds the row, which puts a listener back.
            button.setChecked(items.get(pos).getSwitchStatus() == 1);
            notifyItemChanged(pos);
            if (listener != null) {
                // The switch's new checked state becomes the requested status: checked gives 1 and
                // unchecked gives 0.
                listener.onRelayToggled(pos, checked ? 1 : 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RelayHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;
        final CompoundButton toggle;

        RelayHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_greenhouse_relay_name);
            status = itemView.findViewById(R.id.tv_item_greenhouse_relay_status);
            toggle = itemView.findViewById(R.id.sw_item_greenhouse_relay);
        }
    }
}
