/*
 * Defines the view, presenter and model roles for switching a mushroom room's outputs on and off
 * by hand. The model loads the output list for a device and sends one switch command at a time. It
 * can also save a task for a device. The presenter reacts to a toggle on one row, and the view
 * shows the list and the loading state.
 */
package com.ixdaro.device.contract;

import android.content.Intent;

import com.ixdaro.device.bean.GreenHouseRelayBean;
import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;

import java.util.List;

import rx.Observable;

/**
 * <pre>
 *     desc   : 手动控制契约类
 * </pre>
 */
public interface ManualControlContract {

    interface ManualControlView extends BaseView2 {

        void showRelayList(List<GreenHouseRelayBean> data);

        void refreshComplete();

        void setLoading(boolean state);
    }

    abstract class Presenter extends BasePresenter<ManualControlView> {

        /**
         * The view passes the row position and the new status. The presenter must look up the bean
         * at that position to get the id that controlRelay expects.
         */
        public abstract void onRelayToggle(int position, int status);

        public abstract void parseIntent(Intent intent);
    }

    interface ManualControlModel extends BaseModel {
        /**
         * Fetches the list for a device id and returns it as a plain List rather than a pager.
         */
        void getRelayList(String deviceId, Observable.Transformer<List<GreenHouseRelayBean>, List<GreenHouseRelayBean>>trnasformer, RequestCallback<List<GreenHouseRelayBean>> callback);

        /**
         * Relays are addressed by their repayId, not by list position.
         */
        void controlRelay(int repayId, int switchStatus, Observable.Transformer<String, String> trnasformer, RequestCallback<String> callback);

        /**
         * Saves the whole GreenHouseTaskBean for the given device. The server answer arrives as a
         * String.
         */
        void saveTaskControl(String deviceId,GreenHouseTaskBean task,  Observable.Transformer<String, String> trnasformer, RequestCallback<String> callback);

    }
}
