/*
 * Declares the MVP contract for the crop protection pest statistics screen: two model interfaces
 * that fetch insect type count curves, one insect's change-and-analysis data and pie items, a
 * presenter base bound to PestStatisticsView, and the view callbacks the presenter drives. Each
 * model call takes an RxJava 1 Observable.Transformer from the caller and reports its result or
 * failure through a RequestCallback instead of returning it. The presenter loads and refreshes
 * data, switches the date type and asks for analysis or change data of one statistics bean. The
 * view shows loading, lists, counts and the change and pie charts.
 */
package com.ixdaro.device.contract;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.IBaseView;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.view.widget.chart.PieItemDataBean;
import com.calsalio.soildetector.bean.PlantManagePestDiscernInsectTypeAndNumCurveListBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsChangeAndAnalyzeBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsChangeBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * 植保 虫情统计
 */
public interface PestStatisticsContract {
    /**
     * Older model variant keyed by account, device and area ids, with string start and end times
     * and the insect type passed as text.
     */
    interface IPestStatisticsModel extends BaseModel {
        void loadInsectCurve(String cropId,
                             String accountId, String deviceId,
                             String startTime, String endTime,
                             String areaId, String insectType,
                             @NotNull Observable.Transformer<PlantManagePestDiscernInsectTypeAndNumCurveListBean, PlantManagePestDiscernInsectTypeAndNumCurveListBean> schedulersTransformer,
                             @NotNull RequestCallback<PlantManagePestDiscernInsectTypeAndNumCurveListBean> requestCallback);


        /**
         * Takes an int type and a single date string instead of a time range; the result arrives
         * through requestCallback.
         */
        void loadChangeAndAnalyze(String cropId, String accountId, String deviceId,
                                  int type, String insect, String areaId, String date,
                                  @NotNull Observable.Transformer<PlantManagePestStatisticsChangeAndAnalyzeBean, PlantManagePestStatisticsChangeAndAnalyzeBean> schedulersTransformer,
                                  @NotNull RequestCallback<PlantManagePestStatisticsChangeAndAnalyzeBean> requestCallback);

        /**
         * Takes pie items the caller already holds plus an index, and returns a pie item list
         * through the callback.
         */
        void loadPieData(List<PieItemDataBean> data, int index,
                         @NotNull Observable.Transformer<List<PieItemDataBean>, List<PieItemDataBean>> schedulerTransformer,
                         @NotNull RequestCallback<List<PieItemDataBean>> subscriber);
    }

    /**
     * loadPestAnalysis and loadPestChange both take a statistics bean and an int type, but in
     * opposite parameter order.
     */
    abstract class Presenter extends BasePresenter<PestStatisticsView> {
        public abstract void loadData();

        public abstract void refresh();

        public abstract void loadPestAnalysis(int type, PlantManagePestStatisticsBean bean);

        public abstract void loadPestChange(PlantManagePestStatisticsBean bean, int type);

        public abstract void switchDateType(int dateType);
    }


    interface PestStatisticsView extends IBaseView {

        void showError();

        /**
         * Receives the change points with a line type and the new time bounds; the end time comes
         * before the start time in the parameter order.
         */
        void showChangeChart(@NotNull List<PlantManagePestStatisticsChangeBean> data, int lineType, long newEndTime, long newStartTime);

        void showMessage(@NotNull String message);

        /**
         * Clears the change curve while another insect's data loads.
         */
        void resetChangeChart();

        void showLoading();

        void hideLoading();

        void showPieChart(@NotNull List<PieItemDataBean> data);

        void showStatistics(@NotNull List<PlantManagePestStatisticsBean> data, int type);

        void setRefreshing(boolean show);

        void setSelectedType(int type);

        void showEmptyView();

        void setPestCount(int number);

        void showPestList(@NotNull List<PlantManagePestStatisticsBean> data);
    }

    /**
     * Model the pest statistics presenter uses: insect types with their count curve, the change-and-analysis data of one insect, and the pie items.
     */
    interface PestStatisticsModel2 extends BaseModel {
        /**
         * Newer model: insect types and the count curve come from one request, with separate start
         * times for the type list and the curve but a shared end time, plus base land, block and
         * crop ids.
         */
        void loadInsectTypeAndCurve(String uid, String typeStartTime, String curveStartTime, String endTime, String baselandId, String baselandBlockId, String cropId, @NotNull Observable.Transformer<PlantManagePestDiscernInsectTypeAndNumCurveListBean, PlantManagePestDiscernInsectTypeAndNumCurveListBean> transformer, @NotNull RequestCallback<PlantManagePestDiscernInsectTypeAndNumCurveListBean> callback);
        /**
         * Picks the insect by its int code rather than by name.
         */
        void loadChangeAndAnalyze(String uid, String startTime, String endTime, int insectCode, String baselandId, String baselandBlockId, String cropId, @NotNull Observable.Transformer<PlantManagePestStatisticsChangeAndAnalyzeBean, PlantManagePestStatisticsChangeAndAnalyzeBean> transformer, @NotNull RequestCallback<PlantManagePestStatisticsChangeAndAnalyzeBean> callback);
        void loadPieData(List<PieItemDataBean> list, int index, @NotNull Observable.Transformer<List<PieItemDataBean>, List<PieItemDataBean>> transformer, @NotNull RequestCallback<List<PieItemDataBean>> callback);
    }
}
