/*
 * Binds greenhouse tasks to rows and turns row taps and delete taps into listener calls carrying
 * the index and bean. The list can be replaced with setListAll or extended with addItemsToLast.
 * The menu flag is read at bind time only, so setMenuEnabled, which notifies nothing, shows up
 * only on rows bound after it is called.
 */
package com.ixdaro.device.greenhouse2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.GreenHouseTaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per automatic greenhouse task: name, time window and condition, plus a delete action.
 * Tapping the row reports onTaskItemClick, tapping delete onTaskDeleteClick. setMenuEnabled hides
 * or shows the delete action on every row.
 */
public class GreenHouseTaskAdapter extends RecyclerView.Adapter<GreenHouseTaskAdapter.TaskHolder> {

    public interface OnTaskActionListener {
        void onTaskItemClick(View v, int position, GreenHouseTaskBean data);

        void onTaskDeleteClick(View v, int position, GreenHouseTaskBean data);
    }

    private final Context context;
    private final List<GreenHouseTaskBean> items = new ArrayList<>();
    private OnTaskActionListener listener;
    /**
     * The delete action is visible by default.
     */
    private boolean menuEnabled = true;

    public GreenHouseTaskAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    public void setMenuEnabled(boolean enabled) {
        this.menuEnabled = enabled;
    }

    /**
     * The data is copied into the adapter's own list, and null clears it. The full redraw suits a
     * refresh that replaces the whole page.
     */
    public void setListAll(List<GreenHouseTaskBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the new rows are announced. With 5 rows and 3 new tasks, rows 5 to 7 are inserted, so
     * the rows already shown are not redrawn. Null or empty input does nothing.
     */
    public void addItemsToLast(List<GreenHouseTaskBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public List<GreenHouseTaskBean> getList() {
        return items;
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_greenhouse_task, parent, false);
        return new TaskHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        GreenHouseTaskBean bean = items.get(position);
        // An empty task name falls back to the relay's name.
        String name = !TextUtils.isEmpty(bean.getName()) ? bean.getName() : bean.getRelayName();
        holder.name.setText(name);
        // The null parts become empty, so a task with both times missing shows " - ".
        holder.time.setText(nonNull(bean.getStartTime()) + " - " + nonNull(bean.getEndTime()));
        StringBuilder condition = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getSensorType())) {
            // The sensor's label is followed by a space so that the relay name can come after it.
            condition.append(sensorName(bean.getSensorType())).append(' ');
        }
        if (!TextUtils.isEmpty(bean.getRelayName())) {
            condition.append(bean.getRelayName());
        }
        // trim removes the trailing space left when a sensor is set but no relay name, so the text
        // is never padded.
        holder.condition.setText(condition.toString().trim());
        holder.delete.setVisibility(menuEnabled ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The index captured is the one from this bind. The tap reports the entry at that
            // index in the list as it is when tapped.
            int pos = position; // the list's own index (the adapter position counts XRecyclerView's header)
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onTaskItemClick(v, pos, items.get(pos));
            }
        });
        holder.delete.setOnClickListener(v -> {
            int pos = position; // the list's own index (the adapter position counts XRecyclerView's header)
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onTaskDeleteClick(v, pos, items.get(pos));
            }
        });
    }

    /** The name the task form shows for a sensor key; another key as it is. */
    private static String sensorName(String type) {
        // Maps the three sensor keys the form knows to their labels; any other key is shown as it
        // is.
        switch (type) {
            case "lux": return "室内光照强度";
            case "airTemperature": return "室内温度";
            case "coo": return "室内CO2浓度";
            default: return type;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView condition;
        final TextView delete;

        TaskHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_greenhouse_task_name);
            time = itemView.findViewById(R.id.tv_item_greenhouse_task_time);
            condition = itemView.findViewById(R.id.tv_item_greenhouse_task_condition);
            delete = itemView.findViewById(R.id.tv_item_greenhouse_task_delete);
        }
    }
}
