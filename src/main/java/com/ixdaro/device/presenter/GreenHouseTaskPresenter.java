/*
 * Presenter for a paged list of greenhouse tasks for one device. parseIntent reads the device id
 * and loads page 1; later calls reload page 1 in init or refresh mode, fetch the next page, or
 * delete a task and then reload. Every load goes through queryTaskList, which on success records
 * the page number and pager, then replaces or extends taskList and updates the view's paging flags
 * according to the mode.
 */
package com.ixdaro.device.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.ixdaro.device.bean.GreenHouseTaskListBean;
import com.ixdaro.device.contract.GreenHouseTaskContract;
import com.ixdaro.device.model.GreenHouseTaskListModel;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.http.bean.PagerBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;

public class GreenHouseTaskPresenter extends GreenHouseTaskContract.Presenter {
    /**
     * The mode decides what queryTaskList does with a page: 0 and 1 replace taskList, 2 appends to
     * it; each page asks for 10 rows.
     */
    private static final int MODE_INIT = 0;
    private static final int MODE_LOAD_MORE = 2;
    private static final int MODE_REFRESH = 1;
    private static final int PAGE_SIZE = 10;

    private GreenHouseTaskListModel taskListModel;
    /**
     * Last page loaded successfully; the next page requested is this plus one.
     */
    private int pageNumber = 1;
    private String deviceId = "";
    /**
     * Paging data from the latest successful response; null until one arrives.
     */
    private PagerBean pager;
    private ArrayList<GreenHouseTaskBean> taskList = new ArrayList<>();

    private boolean autoLoad = true;

    @Override
    public void destroy() {
    }

    /**
     * Replaces the task at position when it is a valid index; any other position, such as -1 or
     * taskList.size(), appends the bean.
     */
    @Override
    public void updateTask(GreenHouseTaskBean bean, int position) {
        if (position >= 0 && position < taskList.size()) {
            taskList.set(position, bean);
        } else {
            taskList.add(bean);
        }
    }

    @Override
    public void loadTaskList(){
        // The flag is not read; the call ends in a page-1 load in init mode.
        onRefreshToggled(false);
    }

    @Override
    public void refreshTaskList(){
        // Shows the first cached task, if there is one, before requesting a fresh page 1.
        if (!taskList.isEmpty()) {
            getView().showTaskDetail(taskList.get(0));
        }
        queryTaskList(MODE_REFRESH, 1);
    }

    @Override
    public void loadMoreTasks(){
        // Hands the cached list to the view without any request.
        getView().showFilteredTasks(taskList);
    }

    /**
     * ApiException text is shown when present, otherwise the generic network error string.
     */
    private void showErrorToast(Throwable e){
        boolean handled = false;


        if (e instanceof ApiException){
            String msg = ((ApiException) e).msg;
            if (!TextUtils.isEmpty(msg)){
                getView().showCenterShortToast(msg);
                handled = true;
            }
        }

        if (!handled){
            getView().showCenterShortToast(R.string.str_http_net_error_tip);

        }
    }

    private void deleteTask(GreenHouseTaskBean bean, int position){

        Log.i("dev--929", "dev--929--delTaskById--bean=" + bean.toString());
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onStart() {
                getView().showLoadingView();
            }

            @Override
            public void onSuccess(String result) {
                getView().hideLoadingView();

                getView().showCenterShortToast(R.string.str_delete_suc);

                // A successful delete reloads page 1 in init mode, which replaces the whole cached
                // list.
                queryTaskList(MODE_INIT, 1);

            }

            @Override
            public void onError(Throwable e) {
                getView().hideLoadingView();
                showErrorToast(e);
            }

        };

        taskListModel.deleteTaskById(bean.getTaskId(), getView().getTransformer(), callback);
    }

    private void queryTaskList(final int mode, final int pageNumber) {
        RequestCallback<GreenHouseTaskListBean> callback = new RequestCallback<GreenHouseTaskListBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GreenHouseTaskListBean result) {
                StringBuilder sb = new StringBuilder();
                sb.append("dev--queryTaskList--greenHouseTaskListBean=");
                sb.append(result.toString());
                Log.i("dev--", sb.toString());
                // The page number is stored only on success, so a failed load-more leaves it
                // unchanged and the next attempt asks for the same page.
                GreenHouseTaskPresenter.this.pageNumber = pageNumber;
                pager = result.getPager();
                switch (mode) {
                    case MODE_INIT:
                        // showLoading receives true when the server reports at least one row;
                        // setRefreshing receives true when pager is missing or reports zero rows.
                        getView().showLoading(pager != null && pager.getTotalRows() > 0);
                        getView().setRefreshing(pager == null || pager.getTotalRows() == 0);
                        taskList.clear();
                        taskList.addAll(result.getList());
                        getView().appendTaskList(taskList);
                        getView().refreshComplete();

                        getView().enableLoadMore(pager != null && pager.isHasNextPage());
                        break;

                    case MODE_REFRESH:
                        taskList.clear();
                        getView().refreshComplete();
                        taskList.addAll(result.getList());

                        getView().appendTaskList(taskList);
                        getView().enableLoadMore(pager != null && pager.isHasNextPage());
                        getView().showLoading(pager != null && pager.getTotalRows() > 0);
                        getView().setRefreshing(pager == null || pager.getTotalRows() == 0);
                        break;

                    // Appends the new page to the cache but passes only that page to showTaskList.
                    case MODE_LOAD_MORE:
                        getView().refreshComplete();


                        taskList.addAll(result.getList());
                        getView().enableLoadMore(pager != null && pager.isHasNextPage());

                        getView().showTaskList(result.getList());

                        getView().showLoading(pager != null && pager.getTotalRows() > 0);
                        getView().setRefreshing(pager == null || pager.getTotalRows() == 0);
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                // On failure only the refresh indicator is stopped; taskList, pageNumber and pager
                // keep their values.
                getView().refreshComplete();
                showErrorToast(e);
            }

        };
        taskListModel.getTaskList(deviceId, pageNumber, PAGE_SIZE,
                getView().getTransformer(), callback);
    }

    @Override
    public void init() {
        taskListModel = new GreenHouseTaskListModel();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onAddClick() {

        // Stops once a pager reports no next page. With no pager yet it still requests pageNumber
        // + 1, which is page 2 before any successful load.
        if (pager != null && !pager.isHasNextPage()) {
            Log.d("dev", "loadMore: reach bottom");
            return;
        }
        queryTaskList(MODE_LOAD_MORE, pageNumber + 1);
    }

    @Override
    public void onTaskItemClick(int position, GreenHouseTaskBean bean) {
        // An item click deletes the clicked task by its task id.
        deleteTask(bean, position);
    }

    @Override
    public void onRefreshToggled(boolean refreshing) {
        queryTaskList(MODE_INIT, 1);
    }

    @Override
    public void parseIntent(Intent intent) {

        // A null intent still loads page 1, with deviceId left at its initial value.
        if (intent == null) {
            Logc.debug("===>>>intent is null");
            queryTaskList(MODE_INIT, 1);
            return;
        }

        if (intent.hasExtra("key_greenhouse_deviceid")) {
            deviceId = intent.getStringExtra("key_greenhouse_deviceid");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("sendIntent--deviceId=");
        sb.append(deviceId);
        Log.i("dev--910",sb.toString());

        // autoLoad starts true and is not reassigned in this class.
        getView().showEmptyState(autoLoad);

        queryTaskList(MODE_INIT, 1);
    }

}
