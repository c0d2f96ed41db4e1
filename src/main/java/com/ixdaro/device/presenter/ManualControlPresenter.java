/*
 * Presenter for manual relay control. parseIntent reads the device id, creates the model and
 * fetches the relays into a local list, which is shown to the view as a copy. A toggle sends a
 * control request for the relay at the shown index, changes that bean's switchStatus only on
 * success, and then shows the list again. Callbacks check getView() each time, so a view that has
 * gone away is skipped.
 */
package com.ixdaro.device.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.GreenHouseRelayBean;
import com.ixdaro.device.contract.ManualControlContract;
import com.ixdaro.device.model.GreenHouseControlModel;
import com.tortanex.core.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the relays of one greenhouse (device id from the "key_greenhouse_deviceid" extra) and
 * switches a relay when the user toggles it. The list shown is updated only after the server
 * accepted the command; on failure the list is shown again so the switch snaps back.
 */
public class ManualControlPresenter extends ManualControlContract.Presenter {

    public static final String KEY_DEVICE_ID = "key_greenhouse_deviceid";
    /** switchStatus of a relay that is on */
    public static final int SWITCH_ON = 1;
    /** switchStatus of a relay that is off */
    public static final int SWITCH_OFF = 0;

    /**
     * The last list fetched from the server; every position given to onRelayToggle indexes into
     * it.
     */
    private final List<GreenHouseRelayBean> relays = new ArrayList<>();
    private ManualControlContract.ManualControlModel model;
    private String deviceId;

    @Override
    public void init() {
        // The model is created lazily, only once, and kept across later calls.
        if (model == null) {
            model = new GreenHouseControlModel();
        }
    }

    @Override
    public void destroy() {
        relays.clear();
    }

    @Override
    public void parseIntent(Intent intent) {
        // init runs first because loadRelayList calls the model.
        init();
        deviceId = intent == null ? null : intent.getStringExtra(KEY_DEVICE_ID);
        loadRelayList();
    }

    public void loadRelayList() {
        if (getView() == null) {
            return;
        }
        // With no device id, no request is sent. setLoading(true) puts up the no-data text, and a
        // toast explains why.
        if (TextUtils.isEmpty(deviceId)) {
            getView().setLoading(true);
            getView().showCenterShortToast(R.string.str_task_not_device);
            return;
        }
        model.getRelayList(deviceId, getView().<List<GreenHouseRelayBean>>getTransformer(),
                new RequestCallback<List<GreenHouseRelayBean>>() {
                    @Override
                    public void onStart() {
                        if (getView() != null) getView().showLoadingView();
                    }

                    @Override
                    public void onSuccess(List<GreenHouseRelayBean> result) {
                        if (getView() == null) return;
                        getView().hideLoadingView();
                        relays.clear();
                        if (result != null) {
                            relays.addAll(result);
                        }
                        // The view gets a copy, so the adapter's list and this list never share
                        // entries.
                        getView().showRelayList(new ArrayList<>(relays));
                        // setLoading(true) shows the "no data" text in place of the list
                        getView().setLoading(relays.isEmpty());
                        getView().refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) return;
                        getView().hideLoadingView();
                        // The list from the earlier load stays, so the no-data text appears only
                        // if nothing was ever loaded.
                        getView().setLoading(relays.isEmpty());
                        getView().refreshComplete();
                        getView().showCenterShortToast(R.string.str_http_net_error_tip);
                    }
                });
    }

    /**
     * position indexes the list last shown; status is the requested switchStatus.
     */
    @Override
    public void onRelayToggle(final int position, final int status) {
        // A position outside the shown list, or a missing view, drops the toggle without any
        // request.
        if (getView() == null || position < 0 || position >= relays.size()) {
            return;
        }
        final GreenHouseRelayBean relay = relays.get(position);
        model.controlRelay(relay.getRepayId(), status, getView().<String>getTransformer(),
                new RequestCallback<String>() {
                    @Override
                    public void onStart() {
                        if (getView() != null) getView().showLoadingView();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The bean is updated before the view check, so a later list still shows
                        // the new state even when the view was gone at this point.
                        relay.setSwitchStatus(status);
                        if (getView() == null) return;
                        getView().hideLoadingView();
                        getView().showRelayList(new ArrayList<>(relays));
                        getView().showCenterShortToast(R.string.str_command_send_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() == null) return;
                        getView().hideLoadingView();
                        // The unchanged list is shown again, which rebinds the row and moves its
                        // switch back to the old state.
                        getView().showRelayList(new ArrayList<>(relays));
                        getView().showCenterShortToast(R.string.str_command_send_failure);
                    }
                });
    }
}
