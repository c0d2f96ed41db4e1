/*
 * Lists the libraries found by LibsUtil.scanLibs in a pull-to-refresh XRecyclerView. initUI wires
 * the layout manager, adapter and listener and starts refreshing; both the refresh and load-more
 * callbacks run loadLibs. loadLibs scans on an io thread and hands the list to showLibs on the
 * main thread, which fills the adapter and puts the count in the title. Once a result or an error
 * reaches the subscriber, the refresh indicator is stopped.
 */
package com.dev.bind.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.library.util.LibsBean;
import com.calsalio.library.util.LibsUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReadLibraryActivity extends BaseBindActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private LibAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_library_list;
    }

    @Override
    protected void initData() {
        setTopTitle("依赖列表");
        // The left title-bar button closes this screen.
        setLeftClick(v -> selfActivity.finish());
    }

    @Override
    protected void initUI() {
        recyclerView = (XRecyclerView) findViewById(R.id.device_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //设置是否加载更多
        recyclerView.setLoadingMoreEnabled(false);
        //设置监听
        recyclerView.setLoadingListener(this);
        //设置adapter
        adapter = new LibAdapter(this);
        recyclerView.setAdapter(adapter);
        //刚进入页面,先请求下数据
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onLoadMore() {
        Logc.log("onLoadMore:" + Thread.currentThread().getName());
        loadLibs();
    }

    @Override
    public void onRefresh() {
        Logc.log("onRefresh:" + Thread.currentThread().getName());
        loadLibs();
    }

    private void loadLibs() {
        // The scan runs inside create on Schedulers.io(), and observeOn moves both the result and
        // any error onto the main thread, where the adapter and title are updated.
        Observable
                .<List<LibsBean>>create(subscriber -> this.queryLibs(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(libsBeanList -> this.showLibs(libsBeanList), throwable -> {
                    Logc.log("loadLibs error:" + throwable);
                    // Stops the refresh spinner on failure too, so the list does not stay in its
                    // loading state.
                    recyclerView.refreshComplete();
                });
    }

    private void queryLibs(Subscriber subscriber) {
        Logc.log("subscriber:" + Thread.currentThread().getName());
        List<LibsBean> libsBeen = LibsUtil.scanLibs(this.getApplicationContext());
        // The whole scan result goes out as one item.
        subscriber.onNext(libsBeen);
    }

    private void showLibs(List libsBean) {
        Logc.log("AndroidSchedulers:" + Thread.currentThread().getName());
        // A null list leaves the items and title unchanged, but refreshComplete below still runs;
        // e.g. 12 libraries give the title 依赖列表[12].
        if (libsBean != null && adapter != null) {
            adapter.setListAll(libsBean);
            setTopTitle("依赖列表[" + libsBean.size() + "]");
        }
        recyclerView.refreshComplete();
    }

    /**
     * Static, so it holds no reference to the activity; each row shows app id, build time and name
     * with fixed labels, and the group without one.
     */
    public static class LibAdapter extends BaseRecyclerAdapter<LibsBean> {

        public LibAdapter(Context context) {
            super(context, R.layout.lib_item_lay);
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, LibsBean item) {
            viewHolder.setText(R.id.app_id, "库包名:" + item.getAppId());
            viewHolder.setText(R.id.time_id, "编译日期:" + item.getBuildtime());
            viewHolder.setText(R.id.name_id, "库名称:" + item.getLib_name());
            viewHolder.setText(R.id.group_id, item.getLib_group());
        }
    }

    @Deprecated
    public class LegacyLibAdapter extends LibAdapter {
        public LegacyLibAdapter(Context context) {
            super(context);
        }
    }
}
