/*
 * Declares the family screen's view, which toggles a loading state and receives the member list,
 * and an abstract presenter that adds nothing to BasePresenter.
 */
package com.calsalio.agriculture.clientc.user.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.clientc.user.bean.FarmilyBean;

import java.util.List;

/**
 * <p>家庭成员列表
 */
public interface FarmilyContract {

    interface FarmilyView extends BaseView2 {
        void setLoading(boolean isLoading);
        void update(List<FarmilyBean> farmilyBean);
    }

    abstract class Presenter extends BasePresenter<FarmilyView> {
    }
}
