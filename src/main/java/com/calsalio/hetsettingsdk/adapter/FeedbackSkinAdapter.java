/*
 * Single-choice list of OptionBean rows whose checked state lives in the beans themselves. Row 0
 * shows no check icon and ignores clicks. Tapping any other row clears every option and then
 * checks that one before redrawing. getCheckedPosition reports the first checked index.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.util.List;

public class FeedbackSkinAdapter extends BaseAdapter {

    private Context context;
    private List<OptionBean> options;

    public FeedbackSkinAdapter(Context context, List<OptionBean> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * 获取选中条目的位置
     *
     * @return 选中条目的位置
     */
    public int getCheckedPosition() {
        // Scans in order and returns the first checked index, or -1 when none is checked.
        int size = options.size();
        for (int i = 0; i < size; i++) {
            if (options.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 重置所有条目的选中状态
     */
    public void clearChecked() {
        int optionNames = options.size();
        for (int i = 0; i < optionNames; i++) {
            options.get(i).setChecked(false);
        }
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setOptions(List<OptionBean> options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        if (options != null) {
            return options.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (options != null) {
            return options.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final OptionBean option = options.get(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.view_skin_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.textView);
            holder.checkIcon = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Row 0 has no check icon, and the click handler below ignores it, so it can never become
        // the checked option by tapping.
        if (position == 0) {
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(option.getOptionDescribe());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first and then checking one option keeps at most one option checked
                // through clicks. For example, tapping row 2 while row 1 is checked ends with only
                // row 2 checked.
                if (position != 0) {
                    clearChecked();
                    option.setChecked(true);
                    FeedbackSkinAdapter.this.notifyDataSetChanged();
                }
            }
        });

        // The icon is chosen from the bean's state on every bind, so recycled views show the
        // correct state.
        if (option.isChecked()) {
            //已选中
            holder.checkIcon.setImageResource(R.mipmap.item_checked);
        } else {
            //未选中
            holder.checkIcon.setImageResource(R.mipmap.item_normal);
        }
        return view;
    }

    private static class ViewHolder {
        TextView titleView;
        ImageView checkIcon;
    }


}
