/*
 * Banner adapter that inflates one item layout per page and loads each data value into a Fresco
 * SimpleDraweeView. It chooses between a network URL and a packaged resource by checking the
 * value's text.
 */
package com.calsalio.agriculture.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyralio.base.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public class BannerImageAdapter<T> extends BannerAdapter<T, BannerImageHolder> {
    private final Context context;

    public BannerImageAdapter(Context context, List<T> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, T data, int position, int size) {
        // The cast requires banner_item_layout's image view to be a SimpleDraweeView, and data
        // must be non-null because toString() is called on it.
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.imageView;
        // Remote URLs load directly; anything else is treated as a local resource id
        if (data.toString().contains("http")) {
            draweeView.setImageURI(Uri.parse(data.toString()));
        } else {
            draweeView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + data.toString()));
        }
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner pager attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item_layout, parent, false);
        return new BannerImageHolder(view);
    }
}
