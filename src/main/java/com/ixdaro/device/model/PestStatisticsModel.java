/*
 * Loads pest statistics for one device over HTTP and shapes them for a pie chart and a count
 * curve. requestInsectTypeList fetches the per-insect breakdown and turns it into coloured pie
 * slices. requestInsectNumCurve fetches a count series and computes a rounded axis maximum.
 * loadInsectTypeAndCurve chains the two requests, feeding the first insect code from the breakdown
 * into the curve request, while loadChangeAndAnalyze runs the curve request alone for a code the
 * caller picks. Each public method calls callback.onStart first and reports through onSuccess or
 * onError; loadPieData only re-marks which slice of an existing list is highlighted.
 */
package com.ixdaro.device.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.ixdaro.device.contract.PestStatisticsContract;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.utils.Utils;
import com.tortanex.core.view.widget.chart.PieItemDataBean;
import com.google.gson.reflect.TypeToken;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.soildetector.bean.PlantManagePestDiscernInsectTypeAndNumCurveListBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsAndAnalyzeBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsChangeAndAnalyzeBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsChangeBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PestStatisticsModel implements PestStatisticsContract.PestStatisticsModel2 {

    /**
     * 虫情统计使用 typeStartTime，数量变化曲线使用 curveStartTime，两者共用 endTime
     */
    @Override
    public void loadInsectTypeAndCurve(String uid, String typeStartTime,
                                        String curveStartTime,
                                        String endTime,
                                        String baselandId, String baselandBlockId, String cropId, @NotNull Observable.Transformer<PlantManagePestDiscernInsectTypeAndNumCurveListBean, PlantManagePestDiscernInsectTypeAndNumCurveListBean> transformer,
                                        @NotNull final RequestCallback<PlantManagePestDiscernInsectTypeAndNumCurveListBean> callback) {
        // Start is signalled synchronously, before any request is built or sent.
        callback.onStart();
        // The type list is requested first because the curve request needs an insect code taken
        // from its result, so the two requests run one after the other rather than in parallel.
        requestInsectTypeList(uid, typeStartTime, endTime,
                baselandId, baselandBlockId, cropId).flatMap(new Func1<PlantManagePestStatisticsAndAnalyzeBean, Observable<PlantManagePestDiscernInsectTypeAndNumCurveListBean>>() {
            @Override
            public Observable<PlantManagePestDiscernInsectTypeAndNumCurveListBean> call(PlantManagePestStatisticsAndAnalyzeBean statisticsAndAnalyzeBean) {
                List<PlantManagePestStatisticsBean> list = statisticsAndAnalyzeBean.getTypeList();
                // With no insect types there is no code to ask the curve for, so the second
                // request is skipped and a result with empty lists and a zero maximum is emitted
                // at once.
                if (Utils.isEmptyList(list)) {
                    PlantManagePestStatisticsAndAnalyzeBean statisticsAndAnalyzeBean0 = new PlantManagePestStatisticsAndAnalyzeBean(Collections.emptyList(), Collections.emptyList(), 0);
                    PlantManagePestStatisticsChangeAndAnalyzeBean statisticsChangeAndAnalyzeBean = new PlantManagePestStatisticsChangeAndAnalyzeBean(Collections.emptyList(), 0);
                    return Observable.just(new PlantManagePestDiscernInsectTypeAndNumCurveListBean(statisticsAndAnalyzeBean0, statisticsChangeAndAnalyzeBean));
                }

                // Only the first entry's insect code is used, so the initial curve follows
                // whichever insect the server lists first; the map then pairs that curve with the
                // unchanged type result.
                return requestInsectNumCurve(uid, curveStartTime, endTime, list.get(0).getInsectCode(),
                        baselandId, baselandBlockId, cropId).map(new Func1<PlantManagePestStatisticsChangeAndAnalyzeBean, PlantManagePestDiscernInsectTypeAndNumCurveListBean>() {
                    @Override
                    public PlantManagePestDiscernInsectTypeAndNumCurveListBean call(PlantManagePestStatisticsChangeAndAnalyzeBean statisticsChangeAndAnalyzeBean) {
                        return new PlantManagePestDiscernInsectTypeAndNumCurveListBean(statisticsAndAnalyzeBean, statisticsChangeAndAnalyzeBean);
                    }
                });
            }
        }).compose(transformer).subscribe(new Action1<PlantManagePestDiscernInsectTypeAndNumCurveListBean>() {
            @Override
            public void call(PlantManagePestDiscernInsectTypeAndNumCurveListBean bean) {
                callback.onSuccess(bean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure in either request or in either mapping step ends here; the stack trace
                // is printed and the same throwable is handed to callback.onError.
                throwable.printStackTrace();
                callback.onError(throwable);
            }
        });
    }

    /**
     * 虫情统计
     * @param uid 设备uid
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param baselandId 基地id， 可以传空字符串， 或不传
     * @param baselandBlockId 基地地块id， 可以传空字符串， 或不传
     * @param cropId 作物id， 可以传空字符串， 或不传
     */
    private Observable<PlantManagePestStatisticsAndAnalyzeBean> requestInsectTypeList(String uid,
                                                                                      String startTime,
                                                                                      String endTime,
                                                                                      String baselandId, String baselandBlockId, String cropId) {

        // The uid argument is sent as imei, and startTime and endTime are always sent. The three
        // optional filters below are added only when TextUtils.isEmpty is false, so null and
        // zero-length values leave them out of the request entirely.
        ReqParamsMerge merge = new ReqParamsMerge().addParam("imei", uid)
                .addParam("startTime", startTime)
                .addParam("endTime", endTime);

        if (!TextUtils.isEmpty(baselandId)) {
            merge.addParam("baselandId", baselandId);
        }

        if (!TextUtils.isEmpty(baselandBlockId)) {
            merge.addParam("baselandBlockId", baselandBlockId);
        }

        if (!TextUtils.isEmpty(cropId)) {
            merge.addParam("cropId", cropId);
        }

        // The TypeToken keeps the generic element type so the response can be parsed into a List
        // of PlantManagePestStatisticsBean, which a plain class literal could not express.
        Type type = new TypeToken<List<PlantManagePestStatisticsBean>>() {
        }.getType();

        // This request asks for https, an access token, a timestamp and an app id.
        // observeOn(Schedulers.io()) moves the colouring map below off the emitting thread, and
        // the final observeOn delivers the result on the Android main thread.
        return BaseApi.getInstance().<List<PlantManagePestStatisticsBean>>tagMapTypePlain2("/v4/app/pest/insectlamp/getDiscernInsectTypeList",
                merge.setRequestPath("/v4/app/pest/insectlamp/getDiscernInsectTypeList")
                        .setUseHttps(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .setNeedAppId(true)
                        .buildParams(), type)
                .observeOn(Schedulers.io())
                .map(new Func1<List<PlantManagePestStatisticsBean>, PlantManagePestStatisticsAndAnalyzeBean>() {
                    @Override
                    public PlantManagePestStatisticsAndAnalyzeBean call(List<PlantManagePestStatisticsBean> list) {
                        // An empty response skips colouring and passes the list through with no
                        // pie data and a zero third argument.
                        if (Utils.isEmptyList(list)) {
                            return new PlantManagePestStatisticsAndAnalyzeBean(list, Collections.emptyList(), 0);
                        }

                        List<PieItemDataBean> analyzeData = new ArrayList<>();

                        // Three parallel palettes of eight entries. Index i takes the same slot
                        // from each, so a slice's base, light and dark colours always come from
                        // one column.
                        String[] colors = new String[]{"#3BA1FF", "#37CCCC", "#4ECC74",
                                "#FBD438", "#F3647C", "#9860E5",
                                "#5354D0", "#435188"};

                        String[] lightColors = new String[]{"#00B0FF", "#54EDF3", "#52DE8D",
                                "#FFC900", "#FF5F87", "#D06BE5",
                                "#847DF7", "#5973BF"};


                        String[] darkColors = new String[]{"#1C6DFE", "#00B6B5", "#12C133",
                                "#FC9200", "#FF3D5E", "#A72BC6",
                                "#5743CD", "#25277D"};

                        for (int i = 0; i < list.size(); i++) {
                            PlantManagePestStatisticsBean classification = list.get(i);
                            // i % 8 wraps the palette: the ninth type (i = 8) reuses slot 0. The
                            // parsed colour is stored on the bean and also used for the matching
                            // slice.
                            int colorInt = Color.parseColor(colors[i % 8]);
                            classification.setColor(colorInt);

                            String percent = classification.getPercentage();

                            // A value such as "12.5%" loses its trailing "%" and is stored as
                            // 0.125. A value without the suffix leaves the bean's percent
                            // unchanged, and a non-numeric prefix makes Float.parseFloat throw,
                            // which ends the stream in onError.
                            if (!Utils.isEmptyString(percent)) {
                                if (percent.endsWith("%")) {
                                    percent = percent.substring(0, percent.length() - 1);
                                    classification.setPercent(Float.parseFloat(percent) / 100);
                                }
                            }

                            String title = classification.getInsectName();

                            // A missing or empty insect name is shown as "--" so the slice still
                            // gets a label.
                            if (TextUtils.isEmpty(title)) {
                                title = "--";
                            }
                            // Every slice starts unhighlighted; loadPieData later turns on
                            // highlighting for one index.
                            analyzeData.add(new PieItemDataBean(colorInt, title, classification.getPercent(), Color.parseColor(lightColors[i % 8]), Color.parseColor(darkColors[i % 8]), false));
                        }


                        return new PlantManagePestStatisticsAndAnalyzeBean(list, analyzeData, 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Runs only the curve request for the insect code the caller supplies, without refetching the
     * type list, and routes the result or error straight to the callback.
     */
    @Override
    public void loadChangeAndAnalyze(String uid, String startTime, String endTime, int insectCode, String baselandId, String baselandBlockId, String cropId, @NotNull Observable.Transformer<PlantManagePestStatisticsChangeAndAnalyzeBean, PlantManagePestStatisticsChangeAndAnalyzeBean> transformer, @NotNull final RequestCallback<PlantManagePestStatisticsChangeAndAnalyzeBean> callback) {
        callback.onStart();
        requestInsectNumCurve(uid, startTime, endTime,
                insectCode, baselandId, baselandBlockId, cropId)
                .compose(transformer)
                .subscribe(new Action1<PlantManagePestStatisticsChangeAndAnalyzeBean>() {
                    @Override
                    public void call(PlantManagePestStatisticsChangeAndAnalyzeBean data) {
                        callback.onSuccess(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * 虫情数量变化曲线
     * @param uid 设备uid
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param insectCode 昆虫代码
     * @param baselandId 基地id， 可以传空字符串， 或不传
     * @param baselandBlockId 基地地块id， 可以传空字符串， 或不传
     * @param cropId 作物id， 可以传空字符串， 或不传
     */
    private Observable<PlantManagePestStatisticsChangeAndAnalyzeBean> requestInsectNumCurve(String uid,
                                                                                            String startTime, String endTime,
                                                                                            int insectCode,
                                                                                            String baselandId, String baselandBlockId, String cropId) {

        // The insect code is sent as its decimal string; the same optional-filter rules as the
        // type request apply below.
        ReqParamsMerge merge = new ReqParamsMerge().addParam("imei", uid)
                .addParam("startTime", startTime).addParam("endTime", endTime).addParam("insectCode", String.valueOf(insectCode));

        if (!TextUtils.isEmpty(baselandId)) {
            merge.addParam("baselandId", baselandId);
        }

        if (!TextUtils.isEmpty(baselandBlockId)) {
            merge.addParam("baselandBlockId", baselandBlockId);
        }

        if (!TextUtils.isEmpty(cropId)) {
            merge.addParam("cropId", cropId);
        }

        Type type = new TypeToken<List<PlantManagePestStatisticsChangeBean>>() {
        }.getType();

        // A different path but the same request flags and the same io-then-main-thread switching
        // as the type request.
        return BaseApi.getInstance().<List<PlantManagePestStatisticsChangeBean>>tagMapTypePlain2("/v4/app/pest/insectlamp/getDiscernInsectNumCurveList",
                merge.setRequestPath("/v4/app/pest/insectlamp/getDiscernInsectNumCurveList")
                        .setUseHttps(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .setNeedAppId(true)
                        .buildParams(), type).observeOn(Schedulers.io())
                .map(new Func1<List<PlantManagePestStatisticsChangeBean>, PlantManagePestStatisticsChangeAndAnalyzeBean>() {
                    @Override
                    public PlantManagePestStatisticsChangeAndAnalyzeBean call(List<PlantManagePestStatisticsChangeBean> list) {
                        // The maximum starts at 0, so an empty list or all-zero counts produce 0.
                        int maxNum = 0;
                        for (PlantManagePestStatisticsChangeBean item : list) {
                            if (maxNum < item.getInsectNumber()) {
                                maxNum = item.getInsectNumber();
                            }
                        }

                        // Rounds the maximum up to the next multiple of ten for the axis: 23 gives
                        // (23 / 10 + 1) * 10 = 30, while 30 and 0 stay as they are.
                        if (maxNum % 10 != 0) {
                            maxNum = (maxNum / 10 + 1) * 10;
                        }

                        return new PlantManagePestStatisticsChangeAndAnalyzeBean(list, maxNum);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Highlights one slice of a list built earlier by requestInsectTypeList and hands the same
     * list back.
     */
    @Override
    public void loadPieData(List<PieItemDataBean> list, int index, @NotNull Observable.Transformer<List<PieItemDataBean>, List<PieItemDataBean>> transformer, @NotNull final RequestCallback<List<PieItemDataBean>> callback) {
        callback.onStart();
        // An empty list is returned synchronously, without switching threads.
        if (Utils.isEmptyList(list)) {
            callback.onSuccess(list);
            return;
        }

        Observable.just(index).map(new Func1<Integer, List<PieItemDataBean>>() {
            @Override
            public List<PieItemDataBean> call(Integer index) {
                PieItemDataBean item;
                // The items are changed in place: only the item at position index is highlighted
                // and every other one is cleared, so an index outside the list (for example -1)
                // clears them all. The same list instance is returned.
                for (int i = 0; i < list.size(); i++) {
                    item = list.get(i);
                    item.setHighlight(i == index);
                }

                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PieItemDataBean>>() {
            @Override
            public void call(List<PieItemDataBean> data) {
                callback.onSuccess(data);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                callback.onError(throwable);
            }
        });
    }
}
