/*
 * Abstract base for login and registration fragments that binds the MVP base class to BaseView2
 * and supplies a null presenter from createPresenter.
 */
package com.calsalio.agriculture.login.base;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

/**
 * 登录注册基础父类
 */
public abstract class BaseAgricultureFragment extends BaseMvpFragment<BaseView2, BasePresenter<BaseView2>> {
    @Override
    protected BasePresenter<BaseView2> createPresenter() {
        return null;
    }
}
