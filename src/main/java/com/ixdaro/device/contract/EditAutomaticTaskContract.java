/*
 * Defines the view, presenter and model roles for the screen that creates or edits an automatic
 * task. The presenter takes its input from the launching Intent and from on...Changed and
 * on...Click events. It answers through the view's show methods, and through showErrorMessage or
 * showSaveSuccess after a save. The model role declares no methods of its own.
 */
package com.ixdaro.device.contract;

import android.content.Intent;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

import java.util.List;

/**
 * <pre>
 *     desc   : 新增自动任务契约类
 * </pre>
 */
public interface EditAutomaticTaskContract {

    interface EditAutomaticTaskView extends BaseView2 {

        void showCropName(String name);

        void showExecuteTime(String time);

        void showEndTime(String time);

        void showTaskType(int periodical);

        void showRepeatRule(String rule);

        void showTimeRange(int startTime, int endTime);

        void showTaskName(String name);

        void showTaskTime(String time);

        /**
         * Receives the names of the devices to choose from, plus an int index for the entry to
         * mark.
         */
        void showDeviceList(List<String> deviceArray, int index);

        void showDeviceName(String name);

        void showTaskDesc(String desc);

        void showErrorMessage(String message);

        void showSaveSuccess();
    }

    abstract class Presenter extends BasePresenter<EditAutomaticTaskView> {

        public abstract void parseIntent(Intent intent);

        public abstract void loadTaskData();

        public abstract void onBackPressed();

        /**
         * Takes an int type, the new string value and the position of the item being edited.
         */
        public abstract void onItemChanged(int type, String value, int position);

        public abstract void onNameChanged(String value);

        public abstract void onTypeChanged(int checkedId);

        public abstract void onStatusChanged(int checkedId);

        /**
         * Receives both ends of the range in one call. showTimeRange takes the same pair of ints
         * in the same order.
         */
        public abstract void onRangeChanged(int rangeStart, int rangeEnd);

        public abstract void onRepeatClick();

        public abstract void onTimeSelected();

        public abstract void onDeviceSelected();

        public abstract void onSaveClick();

        public abstract void onDeleteClick();
    }

    /**
     * Adds nothing to BaseModel, so this contract declares no network calls for the screen.
     */
    interface EditAutomaticTaskModel extends BaseModel {}
}
