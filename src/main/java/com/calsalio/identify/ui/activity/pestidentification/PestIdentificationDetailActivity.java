/*
 * Shows one pest identification record as a header with the record's image and name, above a list
 * of candidate results. Each result opens a disease details page by its URL. start packs the
 * record into the launching Intent, and the presenter made in createPresenter pushes name, image
 * and results back through the three show methods. The base activity drives setup: initView finds
 * the views, initData builds the list before handing on to the base, and initEvent wires the back
 * button. The title bar is hidden and the status bar made translucent over the header image.
 */
package com.calsalio.identify.ui.activity.pestidentification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.adapter.PestResultAdapter;
import com.calsalio.identify.bean.PestRecordBean;
import com.calsalio.identify.bean.PestResultBean;
import com.calsalio.identify.mvp.contract.PestIdentificationDetailContract;
import com.calsalio.identify.mvp.presenter.PestIdentificationDetailPresenter;
import com.calsalio.identify.ui.activity.DiseaseDetailsActivity;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PestIdentificationDetailActivity extends BaseMvpActivity<PestIdentificationDetailContract.PestDetailView, PestIdentificationDetailContract.Presenter> implements PestIdentificationDetailContract.PestDetailView {
    private ImageView backView;
    private SimpleDraweeView iconView;
    private TextView dateView;
    private XRecyclerView recyclerView;
    private PestResultAdapter adapter;

    /**
     * Pull refresh and load-more are both switched off, so the list only ever shows what
     * showPestResults hands the adapter.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //隐藏下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new PestResultAdapter(this);
        recyclerView.setAdapter(adapter);
        // A Kotlin Function2 called from Java must return a Unit-typed value, so null is returned
        // after opening the tapped result's detail URL.
        adapter.setOnResultClickListener(new Function2<View, PestResultBean, Unit>() {
            @Override
            public Unit invoke(View view, PestResultBean bean) {
                DiseaseDetailsActivity.startWithUrl(PestIdentificationDetailActivity.this, bean.getDetailUrl());
                return null;
            }
        });
        //添加header
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_pest_identification_detail_header, recyclerView, false);
        recyclerView.addHeaderView(headerView);
    }

    /**
     * PestRecordBean must be Serializable or Parcelable for this putExtra overload to compile; it
     * travels under the key key_pest_record_bean.
     */
    public static void start(Context context, PestRecordBean bean) {
        Intent mIntent = new Intent(context, PestIdentificationDetailActivity.class);
        mIntent.putExtra("key_pest_record_bean", bean);
        context.startActivity(mIntent);
    }

    @Override
    public void showPestName(@NotNull String name) {
        // The pest name is written into the view whose id names it as the date field.
        dateView.setText(name);
    }

    @Override
    public void showPestImage(@Nullable String url) {
        iconView.setImageURI(url);
    }

    @Override
    public void showPestResults(@NotNull List<PestResultBean> results) {
        adapter.setListAll(results);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pest_identification_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceBundle) {
        initRecycler();
        super.initData(savedInstanceBundle);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        backView.setOnClickListener((v) -> finish());
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setVisibility(View.GONE);
        StatusBarUtil.setTranslucentForImageView(this, 80, null);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        backView = (ImageView) findViewById(R.id.iv_activity_pest_identification_result_detail_back);
        iconView = (SimpleDraweeView) findViewById(R.id.sdv_activity_pest_identification_result_detail_icon);
        dateView = (TextView) findViewById(R.id.tv_activity_pest_identification_result_detail_date);
        recyclerView = (XRecyclerView) findViewById(R.id.rcv_activity_pest_identification_detail);
    }

    @Override
    protected PestIdentificationDetailContract.Presenter createPresenter() {
        return new PestIdentificationDetailPresenter();
    }
}
