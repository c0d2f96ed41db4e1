/*
 * Defines the view, presenter and model roles for the paged task list of a mushroom room.
 * loadTaskList and refreshTaskList fill the view with showTaskList, and loadMoreTasks adds the
 * next page with appendTaskList. enableLoadMore switches paging on or off. The model fetches a
 * page by device id and deletes tasks by id. Each result goes through the given transformer and
 * then reaches the RequestCallback.
 */
package com.ixdaro.device.contract;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.ixdaro.device.bean.GreenHouseTaskListBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * <pre>
 *     desc   : 菌菇间任务契约类
 * </pre>
 */
public interface GreenHouseTaskContract{


    interface GreenHouseTaskView extends BaseView2 {

        void showTaskList(List<GreenHouseTaskBean> data);

        void showTaskDetail(GreenHouseTaskBean data);

        void appendTaskList(List<GreenHouseTaskBean> data);

        /**
         * Takes a concrete ArrayList rather than a List, unlike the other list methods in this
         * view.
         */
        void showFilteredTasks(ArrayList<GreenHouseTaskBean> filteredList);

        void enableLoadMore(boolean enable);

        void showLoading(boolean state);

        void setRefreshing(boolean enable);
        void refreshComplete();
        void showEmptyState(boolean b);
    }

    abstract class Presenter extends BasePresenter<GreenHouseTaskView> {

        public abstract void parseIntent(Intent intent);

        public abstract void onRefreshToggled(boolean enable);

        public abstract void loadTaskList();

        public abstract void refreshTaskList();

        public abstract void onAddClick();

        public abstract void loadMoreTasks();

        public abstract void onTaskItemClick(int position, GreenHouseTaskBean item);

        /**
         * Receives the task bean together with an int status to apply to it.
         */
        public abstract void updateTask(GreenHouseTaskBean item, int status);
    }

    interface GreenHouseTaskModel extends BaseModel {
        /**
         * pageSize comes before page, and both are ints. Passing (1, 10) would therefore ask for
         * page 10 with one item per page. ImageListModel2 takes the two in the opposite order.
         */
        void getTaskList(String deviceId, int pageSize, int page, @NonNull Observable.Transformer<GreenHouseTaskListBean, GreenHouseTaskListBean> transformer, @NonNull RequestCallback<GreenHouseTaskListBean> callback);
        /**
         * The deletion result arrives as a plain String and is not wrapped in a bean.
         */
        void deleteTaskById(int taskId, @NonNull Observable.Transformer<String, String> transformer, @NonNull RequestCallback<String> callback);
    }
}
