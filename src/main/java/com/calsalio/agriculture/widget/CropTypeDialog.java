/*
 * Shows a picker dialog of up to three linked wheels: a large class, a small class inside it, and
 * a crop inside that small class. The confirm button reports the result through
 * OnCropSelectCallBack. The type field picks the mode. In mode 1 one wheel of large class names is
 * shown. In mode 0 each wheel change flows downward: updateLargeClass, then setSmallClass, then
 * updateSmallClass, then updateCrop. Each step rebuilds the next wheel's adapter and updates the
 * shared current names and cropId. The mode and data fields must be set before initUserCityDialog
 * runs, because it reads them to build the wheels.
 */
package com.calsalio.agriculture.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortanex.arouter.bean.CropChoiceBean;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.R;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;
import com.calsalio.ui.sdk.wheelview.OnDisplayChangeListener;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CropTypeDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    public interface OnCropSelectCallBack {
        void oCropClick(boolean isLargeClass, int cropId, String type, String cultivar,
                        String variety);
    }

    /**
     * Large class names shown on the first wheel, in wheel index order; each name is also the key
     * into smallClassMap.
     */
    private List<String> mLargeClass = new ArrayList<>();
    /**
     * Small class lists keyed by large class name; each entry's name is in turn the key into
     * cropClassMap, which feeds the third wheel.
     */
    private Map<String, List<CropChoiceBean>> smallClassMap = new HashMap<>();
    private Map<String, List<CropChoiceBean>> cropClassMap = new HashMap<>();

    /**
     * Working copies of the lists for the current selection; updateSmallClass and updateCrop fetch
     * them again from the maps on each call.
     */
    private List<CropChoiceBean> smallClass;
    private List<CropChoiceBean> cropClass;

    private String mCurrentLargeClassName;
    private String mCurrentSmallClassName;
    private String mCurrentCropClassName;

    /**
     * 所选作物类型的Id
     */
    private int cropId = 0;
    private int type = 0;// 0: 三级， 1：一级
    /**
     * Passed back as the first callback argument; when true, the first and third wheels are hidden
     * and only the small class wheel is visible.
     */
    boolean isLarge = false;

    private final String TAG = UserCityDialog.class.getName();

    private OnCropSelectCallBack onCropSelectCallBack;

    public CropTypeDialog(Context context, List<String> largeClass) {
        super(context);
        // type must be set before initUserCityDialog, which branches on it to build one wheel or
        // three.
        type = 1;
        this.mLargeClass = largeClass;
        initUserCityDialog();
    }

    public CropTypeDialog(Context context, List<String> largeClass, Map<String, List<CropChoiceBean>> smallClassMap, Map<String, List<CropChoiceBean>> cropClassMap, boolean isLarge) {
        super(context);
        type = 0;
        this.mLargeClass = largeClass;
        this.smallClassMap = smallClassMap;
        this.cropClassMap = cropClassMap;
        initUserCityDialog();
        // Assigned after setup because initUserCityDialog does not read it; the hidden wheels keep
        // their current positions and still take part in the selection.
        this.isLarge = isLarge;
        if (isLarge){
            wheelView1.setVisibility(View.GONE);
            wheelView3.setVisibility(View.GONE);
        }else {
            wheelView1.setVisibility(View.VISIBLE);
            wheelView3.setVisibility(View.VISIBLE);
        }
    }


    private void setSmallClass(String largeClass) {
        // A large class with no entry gets an empty list, so the wheel shows zero items rather
        // than the adapter receiving null.
        smallClass = smallClassMap.get(largeClass);
        if (smallClass == null)
            smallClass = new ArrayList<>();
        wheelView2.setViewAdapter(new MyWheelViewAdapter(getContext(), wheelView2, smallClass));
        wheelView2.setCurrentItem(0);
        // Only the three-wheel mode cascades; this call rebuilds the crop wheel for the small
        // class now at index 0.
        if (type == 0) {
            updateSmallClass();
        }
    }


    private void updateCrop() {
        int crop = wheelView3.getCurrentItem();
        int smallClassIndex = wheelView2.getCurrentItem();
        // Both lists are looked up again from the current names rather than reused, so the name
        // and id match what the wheels now show.
        cropClass = cropClassMap.get(mCurrentSmallClassName);
        smallClass = smallClassMap.get(mCurrentLargeClassName);
        try {
            // When the small class has no crop list, or it is empty, the small class entry itself
            // becomes the selected crop, so cropId still gets set. If both lists are missing, the
            // exception is logged and the crop name and id are cleared.
            mCurrentCropClassName = cropClass != null && cropClass.size() != 0 ? cropClass.get(crop).getName() : smallClass.get(smallClassIndex).getName();
            cropId = (int) (cropClass != null && cropClass.size() != 0 ? cropClass.get(crop).getCropTypeId() : smallClass.get(smallClassIndex).getCropTypeId());
        } catch (Exception e) {
            e.printStackTrace();
            Logc.logError("Exception::::::::::::::::");
            mCurrentCropClassName = null;
            cropId = 0;
        }
    }


    private void updateLargeClass() {
        // Example: with [A, B, C] and wheel 1 at index 2, C becomes current, and in three-wheel
        // mode setSmallClass(C) rebuilds the wheels below it. An empty list skips the lookup and
        // leaves the previous name, which is null at first.
        int masterIndex = wheelView1.getCurrentItem();
        if (mLargeClass.size() > 0) {
            mCurrentLargeClassName = mLargeClass.get(masterIndex);
            if (type == 0) {
                setSmallClass(mCurrentLargeClassName);
            }
        }
    }

    private void updateSmallClass() {
        // The lookup throws NullPointerException when the large class has no small class list. The
        // catch clears the selection and shows an empty third wheel instead of crashing. An index
        // past the end of the list, as with an empty list, is handled the same way.
        int slaveIndex = wheelView2.getCurrentItem();

        Logc.logDebug("===>>>smallClassMap: " + smallClassMap);
        Logc.logDebug("===>>>mCurrentLargeClassName: " + mCurrentLargeClassName);

        try {
            mCurrentSmallClassName = smallClassMap.get(mCurrentLargeClassName).get(slaveIndex).getName();
            cropClass = cropClassMap.get(mCurrentSmallClassName);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            mCurrentSmallClassName = null;
            cropClass = null;
        }


        // An empty list keeps the third wheel's adapter non-null, with zero items.
        if (cropClass == null) {
            cropClass = new ArrayList<>();
        }
        wheelView3.setViewAdapter(new MyWheelViewAdapter(getContext(), wheelView3, cropClass));
        wheelView3.setCurrentItem(0);
        // Recomputes the crop name and id for the crop wheel's new position, or for the small
        // class fallback when there are no crops.
        if (type == 0)
            updateCrop();
    }


    @Override
    protected void initData() {

    }

    protected void initUserCityDialog() {
        // The title is blanked and the unit labels under each wheel are hidden; btnLeft is only
        // touched when it exists.
        titleView.setText("");
        if (btnLeft != null)
            btnLeft.setVisibility(View.GONE);
        wheelViewText1.setVisibility(View.GONE);
        wheelViewText2.setVisibility(View.GONE);
        wheelViewText3.setVisibility(View.GONE);
        if (type == 1) {
            setWheelViewType(WheelViewType.ONE);
            wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, mLargeClass));
            wheelView1.setVisibleItems(5);
            // In one-wheel mode only the first wheel listens, so onChanged never reaches the small
            // class or crop branches.
            wheelView1.addChangingListener(this);
            updateLargeClass();
        } else if (type == 0) {
            setWheelViewType(WheelViewType.THREE);
            wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, mLargeClass));
            wheelView1.setVisibleItems(5);
            wheelView2.setVisibleItems(5);
            wheelView3.setVisibleItems(5);

            wheelView1.addChangingListener(this);
            wheelView2.addChangingListener(this);
            wheelView3.addChangingListener(this);
            // updateLargeClass already cascades down to updateSmallClass in this mode; this second
            // call runs the small class and crop refresh again for the current positions.
            updateLargeClass();
            updateSmallClass();
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel refreshes every level below it: wheel 1 rebuilds wheels 2 and 3 and
        // recomputes the crop, wheel 2 rebuilds wheel 3, and wheel 3 only recomputes the name and
        // id.
        if (wheel == wheelView1) {
            updateLargeClass();
        } else if (wheel == wheelView2) {
            updateSmallClass();
        } else if (wheel == wheelView3) {
            updateCrop();
        }
    }

    /**
     * These base-dialog hooks are left empty, so those buttons do nothing extra here.
     */
    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    @Override
    protected void onCancelClick() {

    }

    @Override
    protected void onConfirmClick() {
        if (null != onCropSelectCallBack) {
            // In one-wheel mode only the large class name is ever set, so the small and crop names
            // arrive as null and cropId as 0. The dialog closes whether or not a callback is
            // registered.
            onCropSelectCallBack.oCropClick(isLarge, cropId, mCurrentLargeClassName, mCurrentSmallClassName, mCurrentCropClassName);
        }
        dismiss();
    }

    /**
     * 设置默认选中项
     */
    public CropTypeDialog setDefaultCity(String currentLargeClass, String currentSamllClass, String currentCropClass) {
        // A name not in the list leaves the wheel where it is; in one-wheel mode only the large
        // class is applied.
        if (type == 1) {
            if (mLargeClass.contains(currentLargeClass)) {
                wheelView1.setCurrentItem(mLargeClass.indexOf(currentLargeClass));
            }
        } else if (type == 0) {
            if (mLargeClass.contains(currentLargeClass)) {
                // Setting items one level at a time lets each change listener rebuild the next
                // wheel's adapter before that wheel is positioned. The lists hold CropChoiceBean,
                // so the passed names are matched against each bean's name.
                wheelView1.setCurrentItem(mLargeClass.indexOf(currentLargeClass));
                int smallIndex = indexOfName(smallClassMap.get(currentLargeClass), currentSamllClass);
                if (smallIndex >= 0) {
                    wheelView2.setCurrentItem(smallIndex);
                }
                int cropIndex = indexOfName(cropClassMap.get(currentSamllClass), currentCropClass);
                if (cropIndex >= 0) {
                    wheelView3.setCurrentItem(cropIndex);
                }
            }
        }
        return this;
    }

    /**
     * Scans the list in order by bean name and returns the first match, skipping null entries. A
     * null list, a null name or no match gives -1. Example: [null, Rice, Wheat] with Wheat gives
     * 2.
     */
    private static int indexOfName(List<CropChoiceBean> list, String name) {
        if (list == null || name == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && name.equals(list.get(i).getName())) return i;
        }
        return -1;
    }


    /**
     * Switches an existing dialog to three-wheel mode with new data, taking the same steps as the
     * second constructor; type is set first for the same reason.
     */
    public void setList(List<String> masterClass, Map<String, List<CropChoiceBean>> smallClassMap, Map<String, List<CropChoiceBean>> cropClassMap, boolean isLarge) {
        Logc.logInfo("===>>>setList, mLargeClass: " + masterClass);
        Logc.logInfo("===>>>setList, smallClassMap: " + smallClassMap);
        Logc.logInfo("===>>>setList, cropClassMap: " + cropClassMap);
        Logc.logInfo("===>>>setList, isLarge: " + isLarge);
        type = 0;
        this.mLargeClass = masterClass;
        this.smallClassMap = smallClassMap;
        this.cropClassMap = cropClassMap;
        initUserCityDialog();
        this.isLarge = isLarge;
        if (isLarge){
            wheelView1.setVisibility(View.GONE);
            wheelView3.setVisibility(View.GONE);
        }else {
            wheelView1.setVisibility(View.VISIBLE);
            wheelView3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The stored callback is read only when confirm is pressed, so it can be set any time before
     * that.
     */
    public void setonCropSelectCallBack(OnCropSelectCallBack onCropSelectCallBack) {
        this.onCropSelectCallBack = onCropSelectCallBack;
    }

    /**
     * Adapter for the small class and crop wheels; it shows each bean's name as the item text.
     */
    public class MyWheelViewAdapter extends OnDisplayChangeListener {
        private List<CropChoiceBean> mData = new ArrayList<>();

        public MyWheelViewAdapter(Context context, WheelView wheel, List<CropChoiceBean> cities) {
            super(context, R.layout.widget_wheelview_item, R.id.tempValue);
            this.mData.clear();
            // Entries are copied into the adapter's own list, so later changes to the passed list
            // don't change what the wheel counts. The passed list must be non-null, which is why
            // callers replace null with an empty list first.
            mData.addAll(cities);
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return mData.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mData.get(index).getName();
        }
    }
}
