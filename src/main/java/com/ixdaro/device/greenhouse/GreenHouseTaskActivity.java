/*
 * Shows a device's automatic tasks in a swipe-menu list with pull-to-refresh and load-more, and
 * hands each user action to a presenter that does the loading and deleting. The presenter calls
 * back through the view methods to fill the adapter, switch views on and off, and end the refresh.
 * Tapping a row or the add button opens the edit screen with the stored device id. That id lives
 * in a static field, written by start() and again from the intent in initData. initRecyclerView
 * must run before parseIntent so that data from the presenter finds an adapter.
 */
package com.ixdaro.device.greenhouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdaro.device.R;
import com.ixdaro.device.greenhouse2.GreenHouseTaskAdapter;
import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.ixdaro.device.contract.GreenHouseTaskContract;
import com.ixdaro.device.presenter.GreenHouseTaskPresenter;
import com.tortanex.core.activitystart.ActivityResultRequest;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the adapter's row listener, the list's refresh and load-more
 * listener, and the click listener for the back and add buttons.
 */
public class GreenHouseTaskActivity
        extends BaseMvpActivity<GreenHouseTaskContract.GreenHouseTaskView, GreenHouseTaskContract.Presenter>
        implements com.ixdaro.device.contract.GreenHouseTaskContract.GreenHouseTaskView,
            GreenHouseTaskAdapter.OnTaskActionListener, XRecyclerView.LoadingListener, View.OnClickListener {
    SwipeMenuRecyclerView recyclerView;
    private GreenHouseTaskAdapter adapter;
    TextView noDataView;
    View backgroundView;
    View dataContentView;
    private CommonDialog deleteDialog;
    /**
     * Set on each delete request and read by the dialog's confirm handler. The dialog is built
     * once, so this field, not a captured argument, decides which task is deleted.
     */
    private GreenHouseTaskBean selectedTask;

    /**
     * Static, so it holds whichever id the last call to start() set. It is shared by every
     * instance; initData reads it again from the intent extra, so a recreated process has it too.
     */
    private static String deviceId;

    /**
     * The dialog is built on the first delete and reused afterwards. Example: deleting task A and
     * then task B shows the same dialog, but confirm passes B because selectedTask was overwritten
     * before show().
     */
    private void showDeleteDialog(int position, GreenHouseTaskBean bean) {
        selectedTask = bean;
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog.Builder(this)
                    .dialogType(CommonDialog.DialogType.OnlyMes)
                    .cancelText(getString(R.string.cancel))
                    .confirmText(getString(R.string.sure))
                    .message(getString(R.string.str_delete_sure))
                    .messageGravity(Gravity.CENTER)
                    .clickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            deleteDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(String... inputContent) {
                            // The dialog is not dismissed here; it stays open until something else
                            // closes it. The presenter reloads the list after the delete, so
                            // no row position is needed.
                            getPresenter().onTaskItemClick(-1, selectedTask);
                        }
                    }).create();
        }
        deleteDialog.show();
    }

    @Override
    public void showTaskDetail(GreenHouseTaskBean bean) {
        // Opens the edit screen through a result request without passing the bean; when the screen
        // returns, onEditResult decides whether to reload.
        new ActivityResultRequest.Builder().from(this).target(EditAutomaticTaskActivity.class).callback((requestCode, intent, isOk) -> onEditResult(requestCode, intent, isOk)).start();
    }

    /**
     * Writes both the extra and the static field, so onClick and the row listener have the id even
     * before initData reads it back.
     */
    public static void start(Context context, String deviceid) {
        Intent intent = new Intent(context, GreenHouseTaskActivity.class);
        intent.putExtra("key_greenhouse_deviceid", deviceid);
        deviceId = deviceid;
        context.startActivity(intent);
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Both gestures start enabled; the presenter can later turn load-more off through
        // enableLoadMore.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().createRefreshHeader(this));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(this));
        // Pull and load-more gestures arrive at onRefresh and onLoadMore below.
        recyclerView.setLoadingListener(this);

        // The adapter reports row taps and delete taps back to this activity through setListener.
        adapter = new GreenHouseTaskAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
    }

    /**
     * Reloads only when the edit screen reports success; a cancelled edit leaves the list as it
     * was.
     */
    private void onEditResult(int requestCode, Intent intent, boolean isOk) {
        if (isOk) {
            getPresenter().loadTaskList();
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        if(dataContentView != null){
            dataContentView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTaskList(List<GreenHouseTaskBean> data) {
        if (adapter != null) {
            adapter.addItemsToLast(data);
        }
    }

    @Override
    public void appendTaskList(List<GreenHouseTaskBean> data) {
        if (adapter != null) {
            adapter.setListAll(data);
        }
    }

    /**
     * Hands the list back to the screen that started this one as RESULT_OK data under the farm
     * detail key, then closes.
     */
    @Override
    public void showFilteredTasks(ArrayList<GreenHouseTaskBean> data) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_farm_detail_bean_list", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void enableLoadMore(boolean enable) {
        // With these null checks, a presenter callback that arrives before initView has bound the
        // views does nothing instead of throwing.
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(enable);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_greenhouse_tasklist;
    }

    @Override
    protected void initTitleView(TitleView titleBar) {
        // The stock title bar is hidden because the layout has its own back and add buttons, which
        // initView binds.
        titleBar.setVisibility(View.GONE);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come before parseIntent, because showTaskList drops data while the adapter is still
        // null.
        initRecyclerView();
        // Reads the id again from the extra, so a screen restored without a call to start() still
        // has it.
        deviceId = getIntent().getStringExtra("key_greenhouse_deviceid");
        getPresenter().parseIntent(getIntent());
        super.initData(savedInstanceState);
    }

    @Override
    protected GreenHouseTaskContract.Presenter createPresenter() {
        return new GreenHouseTaskPresenter();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        backgroundView = rootView.findViewById(R.id.v_background);
        dataContentView = rootView.findViewById(R.id.ll_activity_greenhouse_list_data_content);
        recyclerView = rootView.findViewById(R.id.rcv_greenhouse_list_swipe);
        noDataView = rootView.findViewById(R.id.tv_activity_greenhouse_no_data);
        View backView = rootView.findViewById(R.id.iv_activity_greenhouse_tasklist_back);
        // Both buttons are told apart by view id in onClick.
        backView.setOnClickListener(this);
        View addView = rootView.findViewById(R.id.iv_activity_greenhouse_tasklist_add);
        addView.setOnClickListener(this);
    }

    @Override
    public void setRefreshing(boolean hasData) {
        if (backgroundView != null) {
            backgroundView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        getPresenter().onAddClick();
    }

    @Override
    public void onRefresh() {
        getPresenter().onRefreshToggled(true);
    }

    @Override
    public void onBackPressed() {
        getPresenter().loadMoreTasks();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_activity_greenhouse_tasklist_back) {
            finish();
        }else if (v.getId() == R.id.iv_activity_greenhouse_tasklist_add){
            // A null bean with the last flag true opens the edit screen for a new task on this
            // device.
            EditAutomaticTaskActivity.start(this, null, deviceId, true);
        }
    }

    @Override
    public void onTaskItemClick(View v, int position, GreenHouseTaskBean data) {
        // Passes the tapped task with the flag set to false, the existing-task form of the add
        // path.
        EditAutomaticTaskActivity.start(this, data, deviceId, false);
    }

    @Override
    public void onTaskDeleteClick(View v, int position, GreenHouseTaskBean data) {
        showDeleteDialog(position, data);
    }

    @Override
    public void showEmptyState(boolean nextPageAvailable) {
        if (adapter != null) {
            adapter.setMenuEnabled(nextPageAvailable);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshComplete() {
        if (recyclerView != null) {
            recyclerView.completeRefresh();
        }
    }

    @Override
    protected void onResume() {
        // Asks for a refresh before the base class resumes, each time the screen comes to the
        // front. This covers the first start and the return from the edit screen.
        getPresenter().onRefreshToggled(true);
        super.onResume();
    }
}
