/*
 * Defines the view, presenter and model roles for the lamp parameter settings screen. The view
 * shows values the presenter pushes to it. It also exposes getters, so the presenter can read the
 * user's current choices when it builds a save request. The presenter receives one callback for
 * each control the user changes, plus saveConfig, readConfig and loadConfig. The model runs each
 * server request through the Observable.Transformer it is handed, then reports the outcome through
 * the RequestCallback.
 */
package com.ixdaro.device.contract;

import com.ixdaro.device.bean.PlantLightConfigDataBean;
import com.ixdaro.device.bean.PlantLightConfigReadCommandBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.model.ApiResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * <pre>
 *     desc   : 灯具参数设置契约类
 * </pre>
 */
public interface DeviceConfigContract {

    /**
     * Setters push values onto the screen. The get methods at the end return whatever the controls
     * currently show, without going to the server.
     */
    interface DeviceConfigView extends BaseView2 {

        void showDeviceName(@NotNull String name);

        void showPowerState(int value);

        void showLampStatus(int value);

        @NotNull
        void setSwitchChecked(boolean value);

        void showLightPeriods(@NotNull List<Integer> periods);

        void showLightLevel(int value);

        void showTimerValue(int value);

        void showCycleValue(int value);

        void showSensorValue(int value);

        void showWaveLevel(int value);

        void showReadResult(@NotNull String result);

        /**
         * Takes an hour value. getStartTime and getEndTime return ints in the same direction, from
         * the screen back to the presenter.
         */
        void showStartTime(int hour);

        void showErrorCode(int index);

        void showSaveEnabled(boolean enabled);

        /**
         * The presenter calls these getters, not cached fields, to collect the user's values
         * before it calls uploadConfigData or setConfigData.
         */
        int getStartTime();

        int getEndTime();

        int getModeValue();

        int getWaveLevel();

        int getPowerState();

        int getLightLevel();

        int getTimerValue();
    }

    /**
     * Typed on DeviceConfigView, so a subclass receives that view through BasePresenter. Every
     * on...Changed method takes the new control value as an int.
     */
    abstract class Presenter extends BasePresenter<DeviceConfigView> {

        public abstract void onPowerChanged(int value);

        public abstract void onModeChanged(int value);

        public abstract void onLightIntensityChanged(int value);

        /**
         * Unlike the other handlers, this one takes a second argument as a boxed Integer.
         */
        public abstract void onParamChanged(int value, Integer hour);

        public abstract void onStartTimeChanged(int value);

        public abstract void onEndTimeChanged(int value);

        public abstract void onTimerChanged(int value);

        public abstract void onCycleChanged(int value);

        public abstract void onSensorChanged(int value);

        public abstract void onWaveChanged(int value);

        public abstract void saveConfig();

        public abstract void readConfig();

        public abstract void loadConfig();

        public abstract void onRunModeChanged(int value);
    }

    /**
     * Every method is asynchronous and returns nothing. Results arrive only through the callback
     * argument, after the given transformer has been applied.
     */
    interface DeviceConfigModel extends BaseModel {

        /**
         * 获取设备配置
         */
        void getConfigData(
                String imei,
                @NotNull Observable.Transformer<PlantLightConfigDataBean, PlantLightConfigDataBean> transformer,
                @NotNull RequestCallback<PlantLightConfigDataBean> callback
                );

        /**
         * 获取设备读取指令
         */
        void sendReadCommand(
                String tid,
                String cmd,
                String value,
                @NotNull Observable.Transformer<PlantLightConfigReadCommandBean, PlantLightConfigReadCommandBean> transformer,
                @NotNull RequestCallback<String> callback
                );

        /**
         * 参数修改
         */
        void setConfigData(
                String tid,
                String pid,
                int protocolVersion,
                int controlFlag,
                int deviceType,
                int srcId,
                int dstId,
                int command,
                int reserved,
                int packetLength,
                int channelCount,
                int option,
                int pulseEnabled,
                @NotNull Observable.Transformer<ApiResult<PlantLightConfigDataBean>, ApiResult<PlantLightConfigDataBean>> transformer,
                @NotNull RequestCallback<ApiResult<PlantLightConfigDataBean>> callback
                );

        /**
         * 保存配置
         */
        void uploadConfigData(
                String tid,
                String pid,
                int protocolVersion,
                int controlFlag,
                int deviceType,
                int srcId,
                int dstId,
                int command,
                int reserved,
                int packetLength,
                int lampBoardCount,
                int lampBoardMask,
                int ledGroupMask,
                @NotNull Observable.Transformer<PlantLightConfigDataBean, PlantLightConfigDataBean> transformer,
                @NotNull RequestCallback<PlantLightConfigDataBean> callback
                );
    }
}
