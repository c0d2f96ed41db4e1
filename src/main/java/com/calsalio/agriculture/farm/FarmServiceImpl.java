/*
 * Registered with ARouter under the given path, so other modules can look it up through
 * IFarmService. Each method only starts a screen and returns, and the service holds no state. The
 * two H5 methods pass the given string straight through as the page URL, with the title bar shown.
 * startFarmPage routes to the ask page with the expert source, so that page titles and labels
 * itself for experts.
 */
package com.calsalio.agriculture.farm;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.farm.ui.activity.AddAnsweringActivity;
import com.calsalio.agriculture.farm.ui.activity.QuestionAnswerActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.service.IFarmService;
import com.tortanex.arouter.config.BusinessConfig;
import com.calsalio.identify.constant.IdentifyConstants;

/**
 * The farm module's service: item details and the farm pages of the home grid open as H5 pages in
 * WebCommonActivity with the address the caller built; expert consultation opens the ask page
 * (/addAnswer/addAnswering) addressed to the experts, and the Q&A system the list of questions.
 */
@Route(path = "/ainongfarm/service")
public class FarmServiceImpl implements IFarmService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void startFarmPage(Context context) {
        // Sends SOURCE_EXPERT under the source key; AddAnsweringActivity reads it to choose its
        // title and label, and sends it with the question.
        ARouter.getInstance()
                .build(BusinessConfig.ADD_ANSWERING_PATH)
                .withInt(IdentifyConstants.ADD_QUESTION_SOURCE_KEY, AddAnsweringActivity.SOURCE_EXPERT)
                .navigation(context);
    }

    /**
     * Opens the farm H5 page; the URL already carries app id, token and app type. Every caller
     * passes isFarmManager true, and the page is the same either way.
     */
    @Override
    public void startFarmDevicePage(Context context, String farmId, boolean isFarmManager) {
        WebCommonActivity.launch(context, new WebParamsBean.Builder()
                .setShowTitleBar(true)
                .setUrl(farmId)
                .build());
    }

    /** Opens a news/notice item: farmId is the item's H5 detail URL. */
    @Override
    public void openFarmDetail(Context context, String farmId) {
        WebCommonActivity.launch(context, new WebParamsBean.Builder()
                .setShowTitleBar(true)
                .setUrl(farmId)
                .build());
    }

    @Override
    public void startFarmManager(Context context) {
        // Opens the Q&A list directly by class rather than by route.
        QuestionAnswerActivity.start(context);
    }
}
