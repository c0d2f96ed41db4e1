/*
 * Fetches the crop category tree through AddBaseLandBlockModel, picks a default top-level
 * category, and turns that category's descendants into name lists and lookup maps for the view's
 * crop picker. init creates the model and prefetches without a loading view. loadCropOptions then
 * reuses the cached cropList, or fetches with a loading view and filters once the data arrives.
 * currentLarge, written by setCurrentLarge, is the state that fetching and filtering share: it
 * names the top-level entry that filterList expands. init must run before loadCropOptions, because
 * loadCrops dereferences model.
 */
package com.calsalio.agriculture.clientg.farmland.presenter;

import android.text.TextUtils;

import com.tortanex.arouter.bean.CropChoiceBean;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.agriculture.clientg.farmland.contract.AddFarmlandContractG;
import com.calsalio.agriculture.model.AddBaseLandBlockModel;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFarmlandPresenterG extends AddFarmlandContractG.Presenter {
    private AddBaseLandBlockModel model;
    /**
     * Name of the selected top-level category, compared ignoring case; it stays null until a fetch
     * finds a default.
     */
    private String currentLarge;
    /**
     * The last fetched tree, kept even when the response is null or empty; a non-null value means
     * loadCropOptions skips the network.
     */
    private List<CropChoiceBean> cropList;

    @Override
    public void init() {
        model = new AddBaseLandBlockModel();
        loadCrops(false, false, false);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadCropOptions() {
        if (cropList != null) {
            // The cached path filters without the top-level names, so only the selected category's
            // children are listed.
            filterList(cropList, false);
            return;
        }

        // Reached only when no response has been cached, such as when the prefetch from init
        // failed or is still running.
        loadCrops(true, true, false);
    }

    public void setCurrentLarge(int cropTypeTop, String name) {
        // Repeating the same name, e.g. "Grain" then "grain", leaves currentLarge as it was.
        if (name.equalsIgnoreCase(currentLarge)) {
            return;
        }
        currentLarge = name;
    }

    /**
     * 加载作物类别接口
     * @param showLoading 是否显示加载loading
     * @param filter 是否进行过滤
     * @param showLarge 是否显示大类
     */
    private void loadCrops(boolean showLoading, boolean filter, boolean showLarge) {
        // onStart shows the loading view and onSuccess and onError hide it, but only when
        // showLoading is set, so the prefetch from init never touches it.
        model.loadCropList(this.getView().getTransformer(), new RequestCallback<List<CropChoiceBean>>() {
            @Override
            public void onSuccess(List<CropChoiceBean> cropModel) {
                if (showLoading) {
                    getView().hideLoadingView();
                }

                cropList = cropModel;
                if (cropList != null && !cropList.isEmpty()) {
                    // A single top-level entry becomes the default whatever its cropTypeId.
                    if (cropList.size() == 1) {
                        CropChoiceBean choiceBean = cropList.get(0);
                        setCurrentLarge((int) choiceBean.getCropTypeId(), choiceBean.getName());
                    } else {
                        CropChoiceBean defaultBtn = null;
                        // 默认选中 cropTypeId 为 1 的大类
                        for (CropChoiceBean cropChoiceBean : cropList) {
                            // The loop does not stop at the first match, so with two entries of id
                            // 1 the later one is chosen.
                            if (cropChoiceBean.getCropTypeId() == 1) {
                                defaultBtn = cropChoiceBean;
                            }
                        }

                        // With no id-1 entry, currentLarge keeps its old value, possibly null, and
                        // filterList then returns without updating the view.
                        if (defaultBtn != null) {
                            setCurrentLarge((int) defaultBtn.getCropTypeId(), defaultBtn.getName());
                        }
                    }
                }

                if (filter) {
                    filterList(cropList, showLarge);
                }
            }

            @Override
            public void onError(Throwable e) {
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

    /**
     * Walks three levels below the entry named currentLarge. Its children's names go into
     * mLargeClass, each child name maps to that child's own children in smallClassMap, and each
     * grandchild name maps to its children in cropClassMap. For example, with currentLarge "Grain"
     * holding Rice, whose sons are A and B, the result is mLargeClass [Rice] and smallClassMap
     * {Rice: [A, B]}. Duplicate names overwrite earlier map entries.
     */
    private void filterList(List<CropChoiceBean> cropModel, boolean isLarge) {
        // With no selected category and no top-level names to show, there is nothing to list, so
        // the view is not called.
        if (!isLarge && TextUtils.isEmpty(currentLarge)) {
            Logc.notice("===>>>filterList, currentLarge is null");
            return;
        }

        List<String> mLargeClass = new ArrayList<>();
        Map<String, List<CropChoiceBean>> LargeClassMap = new HashMap<>();
        Map<String, List<CropChoiceBean>> smallClassMap = new HashMap<>();
        Map<String, List<CropChoiceBean>> cropClassMap = new HashMap<>();

        Logc.debug("===>>>filterList, start, cropModel: " + cropModel.size() +", " + cropModel);
        Logc.debug("===>>>filterList, start, currentLarge: " + this.currentLarge);

        for (int i = 0; i < cropModel.size(); i++) {
            CropChoiceBean cropChoiceBean = cropModel.get(i);
            if (isLarge) {
                // Every top-level name maps to the whole list, not to its own subtree, and these
                // names come before the children in mLargeClass.
                LargeClassMap.put(cropChoiceBean.getName(), cropModel);
                mLargeClass.add(cropChoiceBean.getName());
                Logc.debug("===>>>filterList, 111, cropChoiceBean: " + cropChoiceBean);
            }

            List<CropChoiceBean> sonList = cropChoiceBean.getSonList();

            // Only the matching entry is expanded; the others add just their names, and only when
            // isLarge is set.
            if (cropChoiceBean.getName().equalsIgnoreCase(this.currentLarge)) {
                if (sonList == null) {
                    continue;
                }

                for (int j = 0; j < sonList.size(); j++) {
                    CropChoiceBean cropChoiceBean1 = sonList.get(j);
                    Logc.debug("===>>>filterList, 222, cropChoiceBean1: " + cropChoiceBean1);
                    mLargeClass.add(cropChoiceBean1.getName());
                    List<CropChoiceBean> sonList1 = cropChoiceBean1.getSonList();
                    // Children without a sub-list still appear in mLargeClass but get no
                    // smallClassMap entry.
                    if (sonList1 != null) {
                        smallClassMap.put(cropChoiceBean1.getName(), sonList1);
                        for (int k = 0; k < sonList1.size(); k++) {
                            CropChoiceBean cropChoiceBean2 = sonList1.get(k);
                            Logc.debug("===>>>filterList, 333, cropChoiceBean2: " + cropChoiceBean2);
                            List<CropChoiceBean> sonList2 = cropChoiceBean2.getSonList();
                            if (sonList2 != null) {
                                Logc.debug("===>>>filterList, 444, sonList2: " + sonList2);
                                cropClassMap.put(cropChoiceBean2.getName(), sonList2);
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
        getView().showCropChoices(mLargeClass, LargeClassMap, smallClassMap, cropClassMap, isLarge);
    }

}
