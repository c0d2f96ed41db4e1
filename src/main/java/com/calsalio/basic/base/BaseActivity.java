/*
 * Base activity that wires an MVP presenter and model to itself. The layout id reaches
 * HetBaseActivity through getLayoutId, and its onCreate sets the content view before ButterKnife
 * binds here. Presenter and model come from TUtil, initPresenter hands them the activity, and then
 * initView runs; the presenter also hears of onStart and onDestroy.
 */
package com.calsalio.basic.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.calsalio.basic.base.util.TUtil;

/**
 * <pre>
 *     desc   : Activity基类
 * </pre>
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends HetBaseActivity {
    public T mPresenter;
    public E mModel;

    @Override
    protected int getActivityLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow super.onCreate, which has already set the content view that the
        // bound views are looked up in.
        ButterKnife.bind(this);
        mPresenter = (T) TUtil.getT(this, 0);
        mModel = (E) TUtil.getTM(this, 1);
        // Either object from TUtil may be null, and initPresenter checks both.
        initPresenter();

        // initView runs after initPresenter, so subclasses can already use mPresenter in it.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter and model built in onCreate are kept; they are only built here when
        // neither exists.
        if (mPresenter == null && mModel == null) {
            mPresenter = (T) TUtil.getT(this, 0);
            mModel = (E) TUtil.getTM(this, 1);
            initPresenter();
        }
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 获取资源文件
     */
    public abstract int getLayoutId();


    private void initPresenter() {
        if (mPresenter != null) {
            mPresenter.setActivity(this);
            if (mModel != null) {
                // The activity itself is passed as the presenter's view; with no model the view is
                // not set either.
                mPresenter.setVM(this, mModel);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TUtil.setActivity(this, 1);
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        ButterKnife.unbind(this);
    }
}
