/*
 * Takes a cropped photo path from an activity result, sends it to a pest or growth-cycle
 * identification request chosen by a stored category, and pushes the outcome to the view.
 * onActivityResult reads the path and category, and uploadImage checks the network and dispatches
 * to one of two models. Each model callback shows the busy status on start and then routes to
 * showPestResult, showGrowResult or onIdentifyError. Three fields are shared across calls:
 * results, which loadData reads; state, which takePhoto switches on; and imagePath, which a retry
 * reuses. init has to run before any upload, because it creates both models.
 */
package com.calsalio.identify.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.manager.FrescoHelper;
import com.tortanex.core.manager.NetworkManager;
import com.tortanex.core.utils.CollectionsUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.http.manager.HostManager;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.identify.bean.PestResultBean;
import com.calsalio.identify.mvp.contract.PestIdentificationResultContract;
import com.calsalio.identify.mvp.model.GrowIdentifyResultModel;
import com.calsalio.identify.mvp.model.PestIdentificationResultModel;
import com.calsalio.log.Logc;
import com.calsalio.mapmodule.manager.HetLocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PestIdentificationResultPresenter extends PestIdentificationResultContract.Presenter {

    // 病虫害识别种类
    private static final int PEST_KIND = 0;
    // 茶病识别种类
    private static final int TEA_PEST_KIND = 1;
    // 阈值
    private static final double ACCURACY_THRESHOLD = 0.5d;
    // 虫害请求类
    private PestIdentificationResultModel pestModel;
    // 生长周期请求类
    private GrowIdentifyResultModel growModel;
    /**
     * Holds the full list from the last pest response or the single converted grow result, not
     * just the entries shown; loadData reads its first element.
     */
    private List<PestResultBean> results = new ArrayList<>();
    private String imagePath;
    // 种类
    private String category;
    // 界面状态
    private int state = 0;
    //判断是否从列表进入，还是从识别进入 ： true 列表 ， false 从识别进入
    private boolean listMode = false;
    @Override
    public void destroy() {

    }

    @Override
    public void init() {
        // Both request methods dereference these models, so init must have run before any upload.
        pestModel = new PestIdentificationResultModel();
        growModel = new GrowIdentifyResultModel();
    }

    @Override
    public void initData() {
        super.initData();
        // The screen starts in the green title style, with share and edit disabled until a result
        // arrives.
        setTitleStyle(false);

        getView().setShareEnabled(false);

        getView().setEditable(false);
    }

    @Override
    public void onActivityResult(Intent data) {
        Logc.log("===>>start");
        // With no extra there is no image to identify, so no request is sent and the view is left
        // untouched.
        if (data == null || !data.hasExtra("key_pest_crop_image_file_path")) {
            Logc.log("===>>>no extra");
            return;
        }
        imagePath = data.getStringExtra("key_pest_crop_image_file_path");
        if (TextUtils.isEmpty(imagePath)) {
            Logc.log("===>>>imageFilePath: " + imagePath);
            return;
        }
        // A missing or empty stored category falls back to TYPE_PEST, which sends a pest request
        // with kind 0.
        category = SharePreferencesUtil.getString(getView().getContext(), "KEY_IDENTIFY_CATEGORY");
        if (TextUtils.isEmpty(category)) {
            category = "TYPE_PEST";
        }
        uploadImage(imagePath);
    }

    /**
     * 请求病虫害识别
     *
     * @param kind
     * @param filePath
     */
    private void requestPestIdentify(int kind, String filePath) {
        // Start time used to log both the location lookup and the whole request duration.
        final long s = System.currentTimeMillis();
        // 获取经纬度
        AMapLocation aMapLocation = HetLocationManager.getInstance().getLatestLocation();

        Logc.logTag("PestIdentificationResultTime", "identification, get location take time:" + (System.currentTimeMillis() - s));
        // 发起请求
        pestModel.loadPestResults(kind, filePath, aMapLocation, getView().getTransformer(),
                new RequestCallback<List<PestResultBean>>() {

                    @Override
                    public void onSuccess(List<PestResultBean> pestResults) {
                        Logc.logTag("PestIdentificationResultTime", "identification,total time:" + (System.currentTimeMillis() - s));

                        // The busy status is hidden before the results are drawn, so the two never
                        // show together.
                        getView().showStatus(false, filePath);
                        showPestResult(pestResults, filePath);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onIdentifyError(filePath, throwable);
                    }

                    @Override
                    public void onStart() {
                        getView().showStatus(true, filePath);
                    }
                });
    }

    /**
     * 请求生长周期识别
     *
     * @param filePath
     * @param growKind
     */
    private void requestGrowIdentify(String filePath, int growKind) {
        growModel.identifyGrow(filePath, growKind, getView().getTransformer(),
                new RequestCallback<GrowResultBean>() {

                    @Override
                    public void onSuccess(GrowResultBean growResultBean) {
                        getView().showStatus(false, filePath);
                        showGrowResult(growResultBean, filePath);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onIdentifyError(filePath, throwable);
                    }

                    @Override
                    public void onStart() {
                        getView().showStatus(true, filePath);
                    }
                });
    }

    /**
     * 请求服务器
     */
    private void uploadImage(String filePath) {
        Logc.log("===>>>uploadPest start, filePath: " + filePath);
        // When offline, the screen shows a network error with a refresh action and sets state to
        // 0, so the next takePhoto retries with the same imagePath.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            setTitleStyle(false);
            getView().setShareEnabled(true);
            getView().setEditable(false);
            getView().displayErrorContent(R.mipmap.ic_net_error, R.string.str_net_error,
                    R.string.str_refresh);
            getView().showStatus(false, filePath);
            state = 0;
        } else {
            // TYPE_PEST, TYPE_TEA_PEST and TYPE_CITRUS_GROW use the pest request with kinds 0, 1
            // and 2. TYPE_GROW, TYPE_GRAPE_GROW and TYPE_GRAPE_FLOWER use the grow request with
            // kinds 0, 1 and 2. Any other category sends nothing and leaves the view unchanged.
            if ("TYPE_PEST".equals(category)) {
                // 识别病虫害
                requestPestIdentify(PEST_KIND, filePath);
            } else if ("TYPE_TEA_PEST".equals(category)) {
                requestPestIdentify(TEA_PEST_KIND, filePath);
            } else if ("TYPE_CITRUS_GROW".equals(category)) {
                requestPestIdentify(2, filePath);
            } else if ("TYPE_GROW".equals(category)) {
                requestGrowIdentify(filePath, 0);
            } else if ("TYPE_GRAPE_GROW".equals(category)) {
                requestGrowIdentify(filePath, 1);
            } else if ("TYPE_GRAPE_FLOWER".equals(category)) {
                requestGrowIdentify(filePath, 2);
            }
        }
    }

    /**
     * 展示识别结果
     *
     * @param list
     * @param filePath
     */
    private void showPestResult(List<PestResultBean> list, String filePath) {
        Logc.log("===>>>showPestResult, list: " + list);
        // Cleared first so entries from an earlier identification cannot survive into this one.
        results.clear();
        // 显示图片
        Uri uri = Uri.fromFile(new File(filePath));
        // The image cache entry for this file URI is cleared so a new photo saved at the same path
        // is not drawn from the cached copy.
        FrescoHelper.getInstance().clearCache(uri);
        getView().showImage(uri);
        getView().setLoading(true);
        // 展示结果
        List<PestResultBean> showResults = new ArrayList<>();
        if (!CollectionsUtils.isListEmpty(list)) {
            for (PestResultBean r : list) {
                // An entry is shown only if it is non-null, its accuracy is above 0.5 and its
                // isDiscern is 1. For example, accuracy 0.8 with isDiscern 1 is kept, 0.8 with
                // isDiscern 0 is dropped, and 0.5 with isDiscern 1 is dropped.
                if (r != null && r.getAccuracy() > ACCURACY_THRESHOLD
                        && r.getIsDiscern() == 1) {
                    showResults.add(r);
                }
            }
            // The unfiltered list is stored, so loadData may use an entry that was never
            // displayed.
            results = new ArrayList<>(list);
        }

        // When nothing passes the filter, only the image is shown, the "no result" event is
        // logged, and state and the title style stay as they were.
        if (CollectionsUtils.isListEmpty(showResults)) {
            getView().hideLoadingDialog();

            Hetlogmanager.getInstance().onEvent("AIFPINoClick");
        } else {
            // Setting state to 1 makes the next takePhoto close the screen instead of uploading
            // again.
            state = 1;
            setTitleStyle(true);

            getView().showResults(showResults);

            Hetlogmanager.getInstance().onEvent("AIFPIYesClick");
        }
    }

    /**
     * 生长周期结果
     *
     * @param bean
     * @param filePath
     */
    private void showGrowResult(GrowResultBean bean, String filePath) {
        Logc.log("showGorwResult, bean: " + GsonUtil.getInstance().toJson(bean));
        results.clear();
        // 显示图片
        Uri uri = Uri.fromFile(new File(filePath));
        FrescoHelper.getInstance().clearCache(uri);
        getView().showImage(uri);
        getView().setLoading(true);
        // 展示结果
        PestResultBean prb = toPestResult(bean);
        results.add(prb);
        if (CollectionsUtils.isListEmpty(results)) {

            getView().hideLoadingDialog();

            Hetlogmanager.getInstance().onEvent("AIFGCINoClick");
        } else {
            setTitleStyle(true);

            getView().showResults(results);

            Hetlogmanager.getInstance().onEvent("AIFGCIYesClick");
        }
    }

    /**
     * Returns the text before the first comma: "a,b" gives "a", ",b" gives "", and text without a
     * comma, or empty text, is returned as it is.
     */
    private String firstPart(String people) {
        if (!TextUtils.isEmpty(people) && people.contains(",")) {
            String[] strings = people.split(",");
            if (!CollectionsUtils.isObjectArrayEmpty(strings)) {
                return strings[0];
            }
        }
        return people;
    }

    @Override
    public void refresh() {
        if (!listMode) {
            getView().clearResults();
        }
    }

    @Override
    public String getDiseaseName() {
        return category;
    }

    @Override
    public void submitFeedback() {
        getView().finishAty();
    }

    @Override
    public void onResultClick(PestResultBean result) {
        // The disaster URL is only logged; the view receives the detail URL carried by the result
        // itself.
        Logc.log("===>>>disasterUrl: " + getDisasterUrl(result.getDisasterId()));
        getView().showDiseaseName(result.getDetailUrl());
    }

    private String getDisasterUrl(int disasterId) {
        return HostManager.getInstance().getIllnessUrl()
                + "?disasterId=" + disasterId;
    }

    @Override
    public void takePhoto() {
        // Any state other than 0 or 1 makes this a no-op.
        switch (state) {
            case 0:
                getView().setShareEnabled(false);

                uploadImage(imagePath);
                break;

            case 1:

                getView().setShareEnabled(false);
                getView().finishAty();
                break;
        }
    }

    @Override
    public void loadData() {
        // Empty results, which occur after an error or when no response has arrived, show a
        // network-error toast; otherwise the first entry's id and image URL are passed on.
        if (CollectionsUtils.isListEmpty(results)) {
            getView().showShortToast(R.string.str_net_error);
        } else {
            PestResultBean result = results.get(0);

            getView().showErrorMessage(result.getResultId(), result.getImgUrl());
        }
    }

    /**
     * 生长周期结果转换为病虫害结果
     *
     * @param result
     * @return
     */
    private PestResultBean toPestResult(GrowResultBean result) {
        // The growth accuracy is treated as a percentage: the raw value becomes the percent text,
        // and the number is divided by 100 (87 becomes 0.87). isDiscern is forced to 1 and the
        // disease name joins crop name and cycle name with no separator.
        PestResultBean bean = new PestResultBean();
        bean.setImgUrl(result.getImgUrl());
        bean.setResultId(result.getDiscernResultId());
        bean.setAccuracyPercent(String.valueOf(result.getAccuracy()));
        bean.setAccuracy(result.getAccuracy() / 100.0);
        bean.setIsDiscern(1);
        bean.setDiseases(result.getCropName() + result.getCropCycleName());
        bean.setCreateTime(result.getCreateTime());
        bean.setIcon(result.getIcon());
        return bean;
    }

    /**
     * 网络请求失败
     */
    private void onIdentifyError(String filePath, Throwable throwable) {
        // Clearing results makes a later loadData show the toast; state is left unchanged, so
        // takePhoto behaves as it did before the request.
        Logc.logError("identify grow cycle error, " + Logc.getStackTrace(throwable, ""));
        getView().showStatus(false, filePath);
        results.clear();
        Uri uri = Uri.fromFile(new File(filePath));
        FrescoHelper.getInstance().clearCache(uri);
        getView().showImage(uri);
        getView().setLoading(true);

        getView().showEmptyView();
    }

    /**
     * 显示图片，不显示内容
     *
     * @param imagePath
     */
    private void showImageOnly(String imagePath) {
        // Marks the screen as finished in identify mode, so takePhoto closes it and refresh may
        // clear results.
        state = 1;
        listMode = false;
        Uri uri = Uri.fromFile(new File(imagePath));
        FrescoHelper.getInstance().clearCache(uri);
        getView().showImage(uri);
        getView().hideLoadingDialog();
    }

    /**
     * 显示无确定结果
     *
     * @param imagePath
     */
    private void showImageWithoutResult(String imagePath) {
        state = 1;
        listMode = false;
        setTitleStyle(true);
        getView().setShareEnabled(false);

        getView().setEditable(false);
        Uri uri = Uri.fromFile(new File(imagePath));
        FrescoHelper.getInstance().clearCache(uri);
        getView().showImage(uri);
        getView().setRefreshing(false);
        getView().setFavorite(false);
        getView().setCropEnabled(false);
        getView().setEnabled(false);
        getView().dismissDialog();
    }

    /**
     * 展示病虫害结果
     *
     * @param results
     */
    private void showResultList(List<PestResultBean> results) {
        Logc.log("===>>>showPestResult, list: " + results);
        // Copies the given list and sets listMode so refresh will not clear it. The list must be
        // non-empty, because its first entry supplies the location image URL.
        this.results = new ArrayList<>(results);
        listMode = true;
        setTitleStyle(true);
        getView().setShareEnabled(false);
        getView().setEditable(false);
        getView().setFavorite(false);
        getView().setCropEnabled(false);
        getView().setEnabled(false);

        PestResultBean firstResult = results.get(0);
        getView().showLocation(firstResult.getImgUrl());
        getView().showResults(results);
    }

    private int getColor2(int id) {
        return getView().getContext().getResources().getColor(id);
    }

    private String nonNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * isDark selects color_80000000 for both colour slots, otherwise color_0EC588; the white back
     * icon and the white text colour are the same in both styles, and saving is disabled on every
     * call.
     */
    private void setTitleStyle(boolean isDark) {
        getView().setSaveEnabled(false);
        getView().showPlaceholder(isDark ? getColor2(R.color.color_80000000) : getColor2(R.color.color_0EC588),
                isDark ? getColor2(R.color.color_80000000) : getColor2(R.color.color_0EC588),
                R.mipmap.icon_back_white,
                getColor2(R.color.white));
    }
}
