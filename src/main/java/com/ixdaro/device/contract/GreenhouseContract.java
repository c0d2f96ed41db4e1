/*
 * Defines the view, presenter and model roles for the screen that shows a mushroom room's latest
 * run data. The presenter reads the device from the launching Intent and asks the model for run
 * data. It then drives the view through loading, showRunData or error, and hideLoading.
 */
package com.ixdaro.device.contract;

import android.content.Intent;

import com.ixdaro.device.bean.GreenHouseRunDataBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * <pre>
 *     desc   : 菌菇间契约类
 * </pre>
 */
public interface GreenhouseContract {

    interface GreenhouseView extends BaseView2 {

        /**
         * Receives the whole run-data bean in one call; there is no paging on this screen.
         */
        void showRunData(GreenHouseRunDataBean data);

        void loading();

        void error();

        void hideLoading();
    }

    abstract class Presenter extends BasePresenter<GreenhouseView>  {

        public abstract void parseIntent(Intent intent);
    }

    interface GreenhouseModel extends BaseModel {
        /**
         * Looks up run data by device id. The result passes through the given transformer before
         * it reaches the callback.
         */
        void getRunData(
                String deviceId,
                @NotNull Observable.Transformer<GreenHouseRunDataBean, GreenHouseRunDataBean> transformer,
                @NotNull RequestCallback<GreenHouseRunDataBean> callback
        );
    }
}
