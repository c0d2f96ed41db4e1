/*
 * Loads the crop tree through AddBaseLandBlockModel, picks one top-level category as currentLarge,
 * and flattens that category's subtree into the lists and maps the view shows as crop choice
 * menus. init() starts a silent load that only caches the list and sets currentLarge. save()
 * filters the cached list; if nothing is cached yet, it reloads with the loading view shown and
 * filters on success. filterList expands only the top-level entry whose name matches currentLarge,
 * ignoring case.
 */
package com.calsalio.agriculture.clientb.farmland.presenter;

import android.text.TextUtils;

import com.tortanex.arouter.bean.CropChoiceBean;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.agriculture.clientb.farmland.contract.AddFarmlandContract;
import com.calsalio.agriculture.model.AddBaseLandBlockModel;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFarmlandPresenter extends AddFarmlandContract.Presenter {

    private AddBaseLandBlockModel landBlockModel;
    //区分大类名称
    private String currentLarge;//当前大类名称
    /**
     * Last crop tree the model delivered. It is null until a load succeeds, and it stays null if
     * the model delivers null.
     */
    private List<CropChoiceBean> cropList;

    @Override
    public void init() {

        landBlockModel = new AddBaseLandBlockModel();
        // Silent preload with no loading view and no filtering, so the view gets no menu data
        // until save() runs.
        loadCrops(false, false , false);
    }

    @Override
    public void destroy() {
    }



    @Override
    public void save() {

        if (cropList != null) {
            filterList(cropList, false);//筛选保存
        } else {
            loadCrops(true, true , false);
        }

    }

    /**
     * 设置当前农作物大类的名称，名称相同时不做处理
     */
    public void setCurrentLarge(int cropTypeTop, String name) {
        // cropTypeTop is not used. A name that matches ignoring case leaves the stored spelling
        // unchanged.
        if (name.equalsIgnoreCase(currentLarge)) {
            return;
        }
        currentLarge = name;
    }

    /**
     * Collects top-level names when isLarge is set, then the current category's children, in
     * mLargeClass. smallClassMap keys grandchild lists by child name, and cropClassMap keys the
     * next level by grandchild name; childless entries are left out, and a repeated name
     * overwrites the earlier entry. Example: top level [A, B], currentLarge "a", A→X→P→[q]. With
     * isLarge false, mLargeClass is [X], smallClassMap is {X=[P]} and cropClassMap is {P=[q]}.
     * With isLarge true, mLargeClass is [A, X, B].
     */
    private void filterList(List<CropChoiceBean> cropModel, boolean isLarge) {



        // With no current category there is nothing to expand, so the non-large pass returns
        // without updating the view. The large pass still runs and lists the top-level names.
        if (!isLarge&&TextUtils.isEmpty(currentLarge)) {
            Logc.warn("===>>>filterList, currentLarge is null");
            return;
        }

        List<String> mLargeClass = new ArrayList<>();
        //区分大类菜单的map
        Map<String, List<CropChoiceBean>> LargeClassMap = new HashMap<>();
        //小类菜单map
        Map<String, List<CropChoiceBean>> smallClassMap = new HashMap<>();
        //具体农作物的map
        Map<String, List<CropChoiceBean>> cropClassMap = new HashMap<>();

        Logc.debug("===>>>filterList, start, cropModel: " + cropModel.size() + ", " + cropModel);
        Logc.debug("===>>>filterList, start, currentLarge: " +
                currentLarge);

        for (int i = 0; i < cropModel.size(); i++) {
            CropChoiceBean cropChoiceBean = cropModel.get(i);
            if (isLarge) {
                // Every top-level name maps to the whole top-level list, not to its own children.
                LargeClassMap.put(cropChoiceBean.getName(), cropModel);
                mLargeClass.add(cropChoiceBean.getName());
                Logc.debug("===>>>filterList, 111, cropChoiceBean: " +
                        cropChoiceBean);
            }

            List<CropChoiceBean> sonList = cropChoiceBean.getSonList();

            //只展开当前大类下的子类
            if (cropChoiceBean.getName().equalsIgnoreCase(currentLarge)) {
                if (sonList != null) {
                    for (int j = 0; j < sonList.size(); j++) {
                        CropChoiceBean cropChoiceBean1 = sonList.get(j);
                        Logc.debug("===>>>filterList, 222, cropChoiceBean1: " +
                                cropChoiceBean1);

                        mLargeClass.add(cropChoiceBean1.getName());

                        List<CropChoiceBean> sonList1 = cropChoiceBean1.getSonList();
                        if (sonList1 != null) {
                            smallClassMap.put(cropChoiceBean1.getName(), sonList1);

                            for (int k = 0; k < sonList1.size(); k++) {
                                CropChoiceBean cropChoiceBean2 = sonList1.get(k);
                                Logc.debug("===>>>filterList, 333, cropChoiceBean2: " +
                                        cropChoiceBean2);

                                List<CropChoiceBean> sonList2 = cropChoiceBean2.getSonList();
                                if (sonList2 != null) {
                                    Logc.debug("===>>>filterList, 444, sonList2: " +
                                            sonList2);
                                    cropClassMap.put(cropChoiceBean2.getName(), sonList2);
                                }
                            }
                        }
                    }
                }
            }

        }

        Logc.debug("===>>>filterList, mLargeClass: " + mLargeClass);
        Logc.debug("===>>>filterList, LargeClassMap: " + LargeClassMap);
        Logc.debug("===>>>filterList, smallClassMap: " + smallClassMap);
        Logc.debug("===>>>filterList, cropClassMap: " + cropClassMap);
        Logc.debug("===>>>filterList, isLarge: " + isLarge);

        getView().showCropChoiceLists(mLargeClass, LargeClassMap,
                smallClassMap, cropClassMap,isLarge);
    }

    /**
     * showLoading drives the loading view in onStart and both result callbacks. filter decides
     * whether filterList runs after a success, and isList is passed on as its isLarge flag.
     */
    private void loadCrops(boolean showLoading, boolean filter, boolean isList) {
        landBlockModel.loadCropList(getView().getTransformer(), new RequestCallback<List<CropChoiceBean>>() {
            @Override
            public void onSuccess(List<CropChoiceBean> cropModel) {
                if (showLoading) {
                    getView().hideLoadingView();
                }

                cropList = cropModel;

                // A single entry becomes the current category. With several, the last entry with
                // cropTypeId 1 wins, because the loop does not stop at the first match; if none
                // has it, currentLarge keeps its previous value.
                if (cropList != null && !cropList.isEmpty()) {
                    if (cropList.size() == 1) {
                        CropChoiceBean choiceBean = cropList.get(0);
                        setCurrentLarge((int) choiceBean.getCropTypeId(), choiceBean
                                .getName());
                    } else {
                        CropChoiceBean bean = null;
                        for (CropChoiceBean cropChoiceBean : cropList) {
                            if (cropChoiceBean.getCropTypeId() == 1) {
                                bean = cropChoiceBean;
                            }
                        }

                        if (bean != null) {
                            setCurrentLarge((int) bean.getCropTypeId(), bean
                                    .getName());
                        }

                    }
                }

                if (filter) {
                    filterList(cropList, isList);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (showLoading) {
                    getView().hideLoadingView();
                }
            }

            @Override
            public void onStart() {
                if (showLoading) {
                    getView().showLoadingView();
                }
            }
        });
    }


}
