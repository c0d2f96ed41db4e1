/*
 * Pairs the main screen's view type with an abstract presenter bound to it, which must supply
 * login and logout operations.
 */
package com.calsalio.agriculture.main.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface MainContract {
    interface MainView extends BaseView2{

    }
    abstract class Presenter extends BasePresenter<MainView>{
        public abstract void login();
        public abstract void loginOut();
    }
}
