/*
 * Declares the MVP contract for the plant protection lamp screen: two model interfaces, a
 * presenter base bound to PlantLightView, and the view callbacks. Model methods come in two
 * styles: most take an RxJava 1 Transformer and a RequestCallback and deliver their result
 * asynchronously, while the methods that return an Observable leave composing and subscribing to
 * the caller. The presenter refreshes, stops, switches the run data tab, loads config, queries
 * images and exposes the current DeviceBean. The view takes ready formatted strings for status,
 * readings, timing and versions, float thresholds, the simulation, and the run data list with its
 * time bounds.
 */
package com.ixdaro.device.contract;

import com.ixdaro.device.bean.PlantLightConfigDataBean;
import com.ixdaro.device.bean.PlantLightRunDataBean;
import com.ixdaro.device.bean.PlantLightSimBean;
import com.ixdaro.device.bean.PlantLightStatusDataBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.IBaseView;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;

/**
 * 植保灯
 */
public interface PlantLightContract {
    /**
     * Older model keyed by crop id and device id; fetchLatestRunData, sendCommand, requestConfig
     * and requestStatus take no transformer, so the thread they deliver on is set by the
     * implementation.
     */
    interface IPlantLightModel extends BaseModel {
        void fetchLatestRunData(String cropId, @NotNull RequestCallback<PlantLightRunDataBean> requestCallback);

        /**
         * leftTime and currentTime are strings that bound the run data query.
         */
        void fetchRunData(String cropId, String deviceId, String leftTime, String currentTime, @NotNull Observable.Transformer<PlantLightRunDataBean, PlantLightRunDataBean> transformer, @NotNull RequestCallback<PlantLightRunDataBean> requestCallback);

        /**
         * category and tabType are extra filters passed as text; the result is a list of run data
         * points.
         */
        void fetchRunDataList(@NotNull String deviceId, @NotNull String cropId, @NotNull String category, String leftTime, String currentTime, String tabType, @NotNull Observable.Transformer<List<PlantLightRunDataBean>, List<PlantLightRunDataBean>> transformer, @NotNull RequestCallback<List<PlantLightRunDataBean>> requestCallback);

        void fetchSimulation(@NotNull String cropId, @NotNull Observable.Transformer<PlantLightSimBean, PlantLightSimBean> transformer, @NotNull RequestCallback<PlantLightSimBean> requestCallback);

        void fetchConfig(String cropId, @NotNull Observable.Transformer<PlantLightConfigDataBean, PlantLightConfigDataBean> transformer, @NotNull RequestCallback<PlantLightConfigDataBean> requestCallback);

        void fetchStatus(String cropId, @NotNull Observable.Transformer<PlantLightStatusDataBean, PlantLightStatusDataBean> transformer, @NotNull RequestCallback<PlantLightStatusDataBean> requestCallback);

        void fetchSimulationData(String deviceId, @NotNull Observable.Transformer<PlantLightSimBean, PlantLightSimBean> transformer, @NotNull RequestCallback<PlantLightSimBean> requestCallback);

        /**
         * Sends a command with its value to a device; the reply arrives as a string through the
         * callback.
         */
        void sendCommand(String deviceId, String command,String value, @NotNull RequestCallback<String> requestCallback);

        /**
         * These three return the Observable itself, so the caller can combine status, config and
         * run data, for example by zipping them into one refresh.
         */
        Observable<PlantLightStatusDataBean> fetchStatusObservable(String deviceId);
        Observable<PlantLightConfigDataBean> fetchConfigObservable(String deviceId);
        Observable<PlantLightRunDataBean> fetchRunDataObservable(String deviceId);
        /**
         * requestConfig and requestStatus give the same data types as the Observable methods, but
         * through a callback.
         */
        void requestConfig(String deviceId, @NotNull RequestCallback<PlantLightConfigDataBean> requestCallback);

        void requestStatus(String deviceId, @NotNull RequestCallback<PlantLightStatusDataBean> requestCallback);

    }

    abstract class Presenter extends BasePresenter<PlantLightView> {

        public abstract void queryImages();

        public abstract void onStop();

        public abstract void onRefresh();

        /**
         * Lets the view read the DeviceBean the presenter works on.
         */
        public abstract DeviceBean getDevice();

        public abstract void loadConfig();

        public abstract void switchTab(int type);


    }


    interface PlantLightView extends IBaseView {

        void showTitle(@NotNull String title);

        void showStatus(@NotNull String status);

        void showTime(@NotNull String time);

        void setMode(int mode);

        void showLightIntensity(@NotNull String lightIntensity);

        void showPower(@NotNull String power);

        void showHumidity(@NotNull String humidity);

        void showCo2(@NotNull String co2);

        void showWaveLength(@NotNull String waveLength);

        void showSunTime(@NotNull String sunTime);

        void showDuration(@NotNull String duration);

        void showStartTime(@NotNull String startTime);

        void showEndTime(@NotNull String endTime);

        void setTemperatureThreshold(float threshold);

        void setHumidityThreshold(float threshold);

        void setLightThreshold(float threshold);

        /**
         * data is nullable, so the view must handle a missing simulation.
         */
        void showSimulation(@Nullable PlantLightSimBean data);

        /**
         * Only runStatus is annotated non-null; the battery capacity, power level and solar input
         * strings carry no annotation.
         */
        void showRunStatus(@NotNull String runStatus, String batteryCapacity, String powerLevel, String solarInputPower);

        /**
         * Receives the run data points together with two long time bounds of the shown range.
         */
        void showRunDataList(List<PlantLightRunDataBean> data, long newTime, long newerTime);

        void showVersion(@NotNull String hardwareVersion, @NotNull String softwareVersion);

        /**
         * Gives the view the lamp IMEI and the base land, block and crop ids needed for the image
         * list.
         */
        void showImageList(String imei, String blockId, String baseLandId, String cropId);
    }

    /**
     * Model the lamp dashboard uses: requests keyed by the lamp's IMEI, plus the base land, block and crop where the data is filtered by them.
     */
    interface PlantLightModel2 extends BaseModel {
        /**
         * Unlike the older model, status comes back here as an Observable, while fetchStatusData
         * delivers the same type through a callback.
         */
        Observable<PlantLightStatusDataBean> fetchStatus(String imei);
        void fetchRunData(String imei, String baselandId, String baselandBlockId, String cropId, @NotNull Observable.Transformer<PlantLightRunDataBean, PlantLightRunDataBean> transformer, @NotNull RequestCallback<PlantLightRunDataBean> callback);
        void fetchLatestRunData(String imei , @NotNull RequestCallback<PlantLightRunDataBean> callback);
        /**
         * startDate and endDate are required strings that bound the run data list.
         */
        void fetchRunDataList(@NotNull String imei, @NotNull String startDate, @NotNull String endDate, String baselandId, String baselandBlockId, String cropId, @NotNull Observable.Transformer<List<PlantLightRunDataBean>, List<PlantLightRunDataBean>> transformer, @NotNull RequestCallback<List<PlantLightRunDataBean>> callback);
        void fetchSimulation(@NotNull String imei , @NotNull Observable.Transformer<PlantLightSimBean, PlantLightSimBean> transformer , @NotNull RequestCallback<PlantLightSimBean> callback);
        void fetchConfig(String imei, @NotNull Observable.Transformer<PlantLightConfigDataBean, PlantLightConfigDataBean> transformer, @NotNull RequestCallback<PlantLightConfigDataBean> callback);
        /**
         * Takes a uid and a command kind but, unlike the older sendCommand, no separate value.
         */
        void sendCommand(String uid, String imei, String kind, @NotNull RequestCallback<String> callback);
        Observable<PlantLightConfigDataBean> fetchConfigObservable(String imei);
        Observable<PlantLightRunDataBean> fetchRunDataObservable(String imei);
        void requestConfig(String imei, @NotNull RequestCallback<PlantLightConfigDataBean> callback);
        void requestStatus(String imei, @NotNull RequestCallback<PlantLightStatusDataBean> callback);
        void fetchStatusData(String imei, @NotNull Observable.Transformer<PlantLightStatusDataBean, PlantLightStatusDataBean> transformer, @NotNull RequestCallback<PlantLightStatusDataBean> callback);
        void fetchSimulationData(String imei, @NotNull Observable.Transformer<PlantLightSimBean, PlantLightSimBean> transformer, @NotNull RequestCallback<PlantLightSimBean> callback);
    }
}
