/*
 * Base fragment that pairs a view with a presenter and a model. onCreate obtains both from TUtil
 * and links them. onCreateView inflates getLayoutId and calls bindViews, then initViews. onStart
 * and onDestroyView forward to the presenter. Clicks wired through setOnClickListeners reach this
 * fragment's onClick.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.ui.sdk.CommonToast;

/**
 * 基础类封装
 */

public abstract class PresenterBaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment implements View.OnClickListener {
    public Activity activity;
    public T presenter;
    public E model;

    private void initPresenter() {
        // A null presenter skips linking entirely, and the model is linked only when one was
        // created.
        if (presenter != null) {
            presenter.setActivity((FragmentActivity) activity);
            if (this.model != null) {
                presenter.setVM(this, this.model);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be captured before initPresenter hands it to the presenter and before the
        // model receives it as its context.
        this.activity = getActivity();
        // Positions 0 and 1 line up with the order of the type parameters T and E.
        presenter = TUtil.getT(this, 0);
        model = TUtil.getTM(this, 1);
        if (this.model instanceof BaseRetrofit) {
            ((BaseRetrofit) model).setContext(activity);
        }
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater localInflater = getLayoutInflater(savedInstanceState);
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery. Views are bound before initViews uses them.
        View view = localInflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        initViews();
        return view;
    }

    /**
     * 初始化组件
     */
    protected abstract void initViews();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is torn down with the view, not with the fragment, so its onDestroy runs
        // each time the view is destroyed.
        if (presenter != null)
            presenter.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(View view);

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null)
            presenter.onStart();
    }

    /**
     * 设置点击事件
     *
     * @param views 视图
     */
    public void setOnClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 显示Toast消息
     */
    public void showToast(String msg) {
        CommonToast.showToastText(activity, msg);

    }

    /**
     * 显示资源文件的文本
     */
    public void showResToast(@StringRes int resId) {
        // Resolves the string through activity, so it relies on onCreate having set that field.
        showToast(activity.getResources().getString(resId));
    }
}
