/*
 * Shows a full-width dialog at the bottom of the screen with a vertical list of products, reports
 * the tapped product to a ProductSelectListener, then closes. The constructor builds the
 * container, the window settings and the list in one pass, so setProducts and
 * setOnPopItemClickListener can be called any time after construction. The listener is read at tap
 * time, so setting it after the list is filled still takes effect.
 */
package com.dev.bind.ui.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.product.BrandProductAdapter;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.ui.sdk.BaseDialog2;

import java.util.ArrayList;
import java.util.List;

public class ScanResultDialog extends BaseDialog2 {

    private Context context;
    private LinearLayout contentContainer;
    /**
     * Starts empty and is given to the adapter when the list is built. setProducts later replaces
     * the adapter's list without changing this field.
     */
    private List<DevProductBean> products = new ArrayList<>();
    private XRecyclerView recyclerView;
    private BrandProductAdapter adapter;
    private ProductSelectListener itemClickListener;

    public ScanResultDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initUI();
    }

    private void initRecyclerView(View contentView) {

        recyclerView = contentView.findViewById(R.id.pop_recyclerview);
        // Pull-to-refresh and load-more are both turned off, so the list shows a fixed set of
        // items.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new BrandProductAdapter(context, R.layout.dev_pop_layout);
        adapter.setListAll(products);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemLongClickListener() {
            @Override
            public void onItemClick(View itemView, Object data, int position) {
                // A null item is ignored and leaves the dialog open. Any other item closes the
                // dialog, but only a DevProductBean is passed to the listener, and only when a
                // listener is set.
                if (null == data) {
                    return;
                }
                if (data instanceof DevProductBean) {
                    if (itemClickListener != null) {
                        itemClickListener.onProductSelected((DevProductBean) data);
                    }

                }
                ScanResultDialog.this.dismiss();

            }


        });


    }


    private void initUI() {

        View rootView = LayoutInflater.from(context).inflate(R.layout.common_vertical_dialog_layout, null);
        contentContainer = rootView.findViewById(R.id.common_dialog_content_container);


        setContentView(rootView);

        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.setWindowAnimations(R.style.HetUi_AnimBottom);
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        setViewContent(createContentView());

    }

    /**
     * Called once from initUI. The adapter must exist before setProducts is used, because
     * setProducts goes straight to it.
     */
    public View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_pop_scan_result, null);

        initRecyclerView(contentView);


        return contentView;
    }


    public void setProducts(List<DevProductBean> products) {

        adapter.setListAll(products);

    }


    public void setOnPopItemClickListener(ProductSelectListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }


    /**
     * Removes earlier children, so the container holds only the given view, stretched to full
     * width.
     */
    public void setViewContent(View viewContent) {


        contentContainer.removeAllViews();
        contentContainer.addView(viewContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Calling show while the dialog is already visible does nothing.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }
}
