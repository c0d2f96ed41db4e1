/*
 * Lets the user search pest insects by the typed text and returns the chosen one to the calling
 * screen as an activity result. Text typed into the search field is debounced and sent to the
 * presenter. The presenter answers through callbacks that replace or extend the adapter list, show
 * a result count and toggle paging. Pull-down and load-more gestures also go to the presenter.
 * Tapping an item finishes with RESULT_OK and the bean in an extra; the back icon finishes with
 * RESULT_CANCELED.
 */
package com.ixdaro.device.plantlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.PestInsectBean;
import com.ixdaro.device.contract.PestSearchContract;
import com.ixdaro.device.greenhouse2.PlantLightPestInsectAdapter;
import com.ixdaro.device.presenter.PestSearchPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 描述：虫害搜索页面
 */
public class PestSearchActivity extends BaseMvpActivity<PestSearchContract.PestSearchView, PestSearchContract.Presenter> implements PestSearchContract.PestSearchView, XRecyclerView.LoadingListener, View.OnClickListener {

    /**
     * Bound in initView together with the back and clear icons. This layout's own back icon is
     * used because initTitleView hides the title bar.
     */
    EditText searchEditText;
    TextView countView;
    XRecyclerView recyclerView;

    private PlantLightPestInsectAdapter adapter;

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(this));

        adapter = new PlantLightPestInsectAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // The caller must start this screen for a result and read the bean under
        // key_pest_insect_bean. The position is ignored.
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener<PestInsectBean>() {
            @Override
            public void onItemClick(View itemView, PestInsectBean pestInsectBean, int position) {
                // 返回结果
                Intent resultIntent = new Intent();
                resultIntent.putExtra("key_pest_insect_bean",pestInsectBean);
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        });
    }


    /**
     * Shows or hides the count line and sets its text either way, so a hidden line still holds the
     * last count.
     */
    @Override
    public void showSearchResult(boolean show, String count) {
        if (countView != null) {
            countView.setVisibility(show ? View.VISIBLE : View.GONE);
            countView.setText(count);
        }
    }

    /**
     * showInsectList hands a full list to setListAll, while appendInsectList adds a page with
     * addItemsToLast.
     */
    @Override
    public void showInsectList(@NotNull List<PestInsectBean> pestInsectBeans) {
        if (adapter != null) {
            adapter.setListAll(pestInsectBeans);
        }
    }

    @Override
    public void enableLoadMore(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(enabled);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_plant_light_pest_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecycler();
        super.initData(savedInstanceState);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // textChanges emits the current text as soon as it is subscribed, so a first search fires
        // 500 ms after setup. debounce waits for 500 ms without input: typing a, ap and aph
        // quickly gives a single onSearch("aph"). RxBinding must subscribe on the main thread.
        // debounce emits on a computation thread by default, so observeOn moves the result back to
        // the main thread before the presenter is called.
        RxTextView.textChanges(searchEditText)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    getPresenter().onSearch(charSequence.toString());
                }, throwable -> {
                    // Errors are only printed to the stack trace.
                    throwable.printStackTrace();
                });

    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Hides the shared title bar but still colours the status bar.
        titleView.setVisibility(View.GONE);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        searchEditText = rootView.findViewById(R.id.et_activity_plant_light_pest_search);
        countView = rootView.findViewById(R.id.tv_activity_plant_light_pest_search_count);
        recyclerView = rootView.findViewById(R.id.rcv_activity_plant_light_pest_search);

        rootView.findViewById(R.id.iv_activity_plant_light_pest_search_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_activity_plant_light_pest_search_cancel).setOnClickListener(this);
    }

    @Override
    protected PestSearchContract.Presenter createPresenter() {
        return new PestSearchPresenter();
    }

    @Override
    public void onClick(View v) {
        // Only the back and clear icons are registered with this listener. Clearing the field is
        // itself a text change, so 500 ms later the debounced stream calls onSearch with an empty
        // string.
        int viewId = v.getId();
        if (viewId == R.id.iv_activity_plant_light_pest_search_back) {
            // 关闭页面
            setResult(RESULT_CANCELED);
            finish();
        } else if (viewId == R.id.iv_activity_plant_light_pest_search_cancel) {
            // 清空搜索框
            searchEditText.setText("");
        }
    }

    /**
     * Neither gesture passes the query text; only onSearch hands text to the presenter.
     */
    @Override
    public void onLoadMore() {
        getPresenter().onLoadMore();
    }

    @Override
    public void onRefresh() {
        getPresenter().onRefresh();
    }

    @Override
    public void appendInsectList(@NotNull List<PestInsectBean> pestInsectBeans) {
        if (adapter != null) {
            adapter.addItemsToLast(pestInsectBeans);
        }
    }

    /**
     * Ends the recycler's pull-to-refresh state after the presenter has reloaded.
     */
    @Override
    public void refreshComplete() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }
}
