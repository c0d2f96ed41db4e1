/*
 * Binds one type's products to grid cells for a RecyclerView. The base adapter receives typeBean's
 * product list and the item_home_category layout. HelperBindData fills name, code and icon for
 * each position.
 */
package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.listener.ProductClickListener;
import com.dev.bind.ui.util.CustomSettings;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class HomeProductAdapter extends BaseRecyclerAdapter<DevProductBean> {

    private Context context;
    private ProductClickListener productClickListener;
    private DevTypeIdBean typeBean;

    public HomeProductAdapter(Context context, DevTypeIdBean typeBean) {
        // typeBean must be non-null, because its product list is read before anything else.
        super(typeBean.getProduct(), context, R.layout.item_home_category);
        this.context = context;
        this.typeBean = typeBean;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, final DevProductBean item) {
        // Reads the bean from mList by position rather than using the item parameter.
        DevProductBean product = mList.get(position);
        viewHolder.setText(R.id.item_home_name, product.getProductName());
        viewHolder.setText(R.id.item_home_code, product.getProductCode());

        // The code view is made visible only when CustomSettings reports showing; otherwise the
        // layout's visibility stays.
        if (CustomSettings.isShowing()) {
            viewHolder.getView(R.id.item_home_code).setVisibility(View.VISIBLE);
        }

        // An icon URL is loaded only when non-empty, so a product without one leaves the cell's
        // image as it was.
        if (!TextUtils.isEmpty(product.getProductIcon())) {
            viewHolder.setImageUrl(R.id.item_album, product.getProductIcon());
        }
    }

    /**
     * 菜单产品点击事件
     */
    public void setProductClickListener(ProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }
}
