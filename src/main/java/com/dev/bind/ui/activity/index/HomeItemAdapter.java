/*
 * Adapts a list of product beans to ListView rows. getCount and getItem read the list directly.
 * getView inflates item_home_category once per recycled row, caches its three child views in a
 * ViewHold tag, and fills name, code and icon from the bean at the position. The field keeps the
 * list reference passed to the constructor.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.bind.bean.device.DevProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView adapter for product beans. While the list is null it reports no rows.
 */
public class HomeItemAdapter extends BaseAdapter {
    private Context context;
    private List<DevProductBean> productList;

    public HomeItemAdapter(Context context, List<DevProductBean> productList) {
        this.context = context;
        this.productList = productList;
    }

    /**
     * Keys each bean by type id and subtype id, and a later bean with the same key replaces the
     * earlier one, so the last one wins. Example: A(1,2), B(1,2) and C(1,3) give B and C. Output
     * order follows the HashMap, not the input, and null or empty input returns null.
     */
    private List<DevProductBean<?>> distinctByType(List<DevProductBean<?>> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        Map<String, DevProductBean<?>> map = new HashMap<>();
        for (DevProductBean<?> bean : list) {
            // 组合唯一键：typeId + "-" + subTypeId
            String key = bean.getDeviceTypeId() + "-" + bean.getDeviceSubtypeId();
            map.put(key, bean);
        }

        return new ArrayList<>(map.values());
    }

    @Override
    public int getCount() {
        if (productList != null) {
            return productList.size();
        }
        // With no data, no rows are reported.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (productList != null) {
            // A position outside the list throws, as List.get does.
            return productList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a bean when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (productList != null) {
            DevProductBean bean = productList.get(position);
            ViewHold viewHold;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its views are cached in the tag; otherwise the cached holder is reused and
            // findViewById is skipped.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_home_category, null);
                viewHold = new ViewHold();
                viewHold.nameView = (TextView) convertView.findViewById(R.id.item_home_name);
                viewHold.codeView = (TextView) convertView.findViewById(R.id.item_home_code);
                viewHold.iconView = (SimpleDraweeView) convertView.findViewById(R.id.item_album);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            viewHold.nameView.setText(bean.getProductName());
            viewHold.codeView.setText(bean.getProductCode());
            // The icon is set only for a non-empty string, so Uri.parse never gets null or an
            // empty value.
            if (!TextUtils.isEmpty(bean.getProductIcon())) {
                Uri uri = Uri.parse(bean.getProductIcon());
                viewHold.iconView.setImageURI(uri);
            }
        }

        // With a null list, the given convertView comes back untouched, but getCount reports 0
        // then, so no rows are requested.
        return convertView;
    }

    private static class ViewHold {
        private TextView nameView;
        private TextView codeView;
        private SimpleDraweeView iconView;
    }
}
