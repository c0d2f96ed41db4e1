/*
 * Shows a device's pest images in a list with pull-to-refresh and paging, and sends each item's
 * actions to other screens. initView binds the status layout and the recycler. initData then sets
 * up the recycler and adapter before the base class carries on. Refresh and load-more gestures go
 * to the presenter, which drives the screen through the view callbacks that fill the adapter or
 * switch the status layout. An item action opens the description list, recognition or
 * description-editing screen, or asks for confirmation in a dialog before the presenter is asked
 * to delete the image.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.PlantLightImageBean;
import com.ixdaro.device.contract.ImageListContract;
import com.ixdaro.device.greenhouse2.PlantLightImageAdapter;
import com.ixdaro.device.presenter.ImageListPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.tortanex.core.view.widget.multiplestatusview.MultipleStatusConstraintLayout;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：虫害图像列表页面
 */
public class ImageListActivity extends BaseMvpActivity<ImageListContract.ImageListView, ImageListContract.Presenter> implements ImageListContract.ImageListView, XRecyclerView.LoadingListener {

    /**
     * Both views are bound in initView and stay null until then. Every callback below checks them
     * first, so a call that arrives earlier does nothing.
     */
    MultipleStatusConstraintLayout statusLayout;
    XRecyclerView recyclerView;

    /**
     * Created in initRecycler. Any list callback received before that is skipped by its null
     * check.
     */
    private PlantLightImageAdapter adapter;

    /**
     * Kept as a field so the dialog's own cancel handler can reach and dismiss it. Each delete
     * request replaces it with a newly built dialog.
     */
    private CommonDialog dialog;


    /**
     * Needs recyclerView from initView, or the first call throws NullPointerException. Registering
     * this activity as the loading listener routes pull-down to onRefresh and reaching the end to
     * onLoadMore. The adapter listener maps each item event to an action by its event type.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(this));

        adapter = new PlantLightImageAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // The switch unboxes eventType, so a null value would throw NullPointerException. Codes
        // other than 0 to 3 match no case and do nothing.
        adapter.setListener(new Function4<View, PlantLightImageBean, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(View view, PlantLightImageBean imageBean, Integer position, Integer eventType) {
                // 0 删除，1 查看描述，2 识别，3 新建描述
                switch (eventType) {
                    case 0:
                        showDeleteDialog(imageBean, position);
                        break;
                    case 1:
                        // String.valueOf turns the image id into the String that
                        // PestDescListActivity.launch takes. Case 3 does the same for the editor.
                        PestDescListActivity.launch(ImageListActivity.this, String.valueOf(imageBean.getImageId()));
                        break;
                    case 2:
                        PestDiscernActivity.launch(ImageListActivity.this, imageBean);
                        break;
                    case 3:
                        EditPestDescActivity.startWithImageId(ImageListActivity.this, String.valueOf(imageBean.getImageId()));
                        break;
                }
                return null;
            }
        });
    }

    /**
     * Builds a new confirm dialog and shows it. Only the confirm button reaches the presenter,
     * with the same bean and adapter position that the item event supplied. Cancel only dismisses
     * the dialog.
     */
    private void showDeleteDialog(PlantLightImageBean imageBean, int position) {
        dialog = new CommonDialog.Builder(this)
                .cancelText(getString(R.string.cancel))
                .confirmText(getString(R.string.sure))
                .message(getString(R.string.str_delete_image_tip))
                .title(getString(R.string.str_sure_to_delete_image))
                .messageGravity(Gravity.CENTER)
                .clickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(String... values) {
                        getPresenter().onDeleteImage(imageBean, position);
                    }
                }).create();
        dialog.show();

    }

    /**
     * Packs the four identifiers as string extras. The keys are plain literals, so whatever reads
     * this intent must use exactly the same strings.
     */
    public static void launch(Context context, String imei,
                              String blockId, String baseLandId,
                              String cropId) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("key_plant_light_device_imei", imei);
        intent.putExtra("key_device_blockid", blockId);
        intent.putExtra("key_device_baselandid", baseLandId);
        intent.putExtra("key_device_cropid", cropId);
        context.startActivity(intent);
    }

    /**
     * The status callbacks map to views as coded: showLoading shows the empty view, hideLoading
     * the error view, showEmptyView the content view and showLoadingView the loading view.
     */
    @Override
    public void showLoading() {
        if (statusLayout != null) {
            statusLayout.showEmptyView();
        }
    }

    /**
     * Takes the given bean out of the adapter's list. Nothing is opened.
     */
    @Override
    public void showImageDetail(PlantLightImageBean imageBean) {
        if (adapter != null) {
            adapter.remove(imageBean);
        }
    }

    @Override
    public void hideLoading() {
        if (statusLayout != null) {
            statusLayout.showErrorView();
        }
    }

    /**
     * Lets the presenter turn the load-more footer on or off. initRecycler starts with it on.
     */
    @Override
    public void enableLoadMore(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(enabled);
        }
    }

    /**
     * Adds the beans after the current items through addItemsToLast. appendImageList instead hands
     * its list to setListAll.
     */
    @Override
    public void showImageList(@NotNull List<PlantLightImageBean> imageBeans) {
        if (adapter != null) {
            adapter.addItemsToLast(imageBeans);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_image_list;
    }

    /**
     * initRecycler runs before super.initData so that the adapter exists for any view callback
     * made during the base class's data setup.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecycler();
        super.initData(savedInstanceState);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_plant_light_pest_image_title);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        statusLayout = rootView.findViewById(R.id.msc_activity_image_list);
        recyclerView = rootView.findViewById(R.id.rcv_activity_image_list);
    }

    @Override
    protected ImageListContract.Presenter createPresenter() {
        return new ImageListPresenter();
    }

    @Override
    public void appendImageList(@NotNull List<PlantLightImageBean> imageBeans) {
        if (adapter != null) {
            adapter.setListAll(imageBeans);
        }
    }

    @Override
    public void showEmptyView() {
        if (statusLayout != null) {
            statusLayout.showContentView();
        }
    }

    /**
     * Reaching the end of the list asks the presenter for more images. Pulling down asks it to
     * refresh.
     */
    @Override
    public void onLoadMore() {
        getPresenter().loadImageList();
    }

    @Override
    public void onRefresh() {
        getPresenter().refreshImageList();
    }

    /**
     * Ends the recycler's pull-to-refresh state once the presenter has finished reloading.
     */
    @Override
    public void refreshComplete() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void showLoadingView() {
        if (statusLayout != null) {
            statusLayout.showLoadingView();
        }
    }
}
