/*
 * Renders each device as a grid cell with its icon, loaded into a SimpleDraweeView from the icon
 * URI, and its name. The adapter keeps its own list, which setDevices replaces wholesale. A tap on
 * a cell is passed to whatever click listener the activity registered.
 */
package com.calsalio.agriculture.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.arouter.bean.AgricultureDeviceBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

  private final Context context;

  /**
   * Holds a copy filled by addAll, so later changes to the caller's list don't show until the next
   * setDevices.
   */
  private final List<AgricultureDeviceBean> items = new ArrayList<>();
  private OnItemClickListener listener;

  public DeviceAdapter(Context context) {
    this.context = context;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.device_list_item_layout, parent, false);
    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    AgricultureDeviceBean item = items.get(position);
    holder.coverImage.setImageURI(item.getDeviceIcon());
    holder.nameText.setText(item.getDeviceName());
    // The lambda captures the item bound here; recycled holders get a fresh listener on each bind.
    holder.itemView.setOnClickListener(v -> dispatchClick(item, v));
  }

  private void dispatchClick(AgricultureDeviceBean item, View v) {
    // Taps are ignored until a listener is set.
    if (listener != null) {
      listener.onDeviceClick(item);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView coverImage;
    TextView nameText;
    TextView onlineText;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      coverImage = itemView.findViewById(R.id.cover_iv);
      nameText = itemView.findViewById(R.id.name_tv);
      onlineText = itemView.findViewById(R.id.online_tv);
    }
  }


  public interface OnItemClickListener {
    void onDeviceClick(AgricultureDeviceBean bean);
  }


  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * A null list keeps the current items, while an empty list clears them. Every call redraws all
   * cells through notifyDataSetChanged.
   */
  public void setDevices(List<AgricultureDeviceBean> devices) {
    if (devices == null) {
      return;
    }
    items.clear();
    items.addAll(devices);
    notifyDataSetChanged();
  }
}
