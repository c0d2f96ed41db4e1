/*
 * Provides a wheel-picker dialog for choosing crop classes on top of BaseWheelViewDialog, and
 * drives its wheelView1, wheelView2 and wheelView3. The list-only constructor sets mode 1. The
 * other constructor and setList set mode 0, and when isLarge is true they hide the first and third
 * wheels, so only the middle one shows. onChanged records the current choice as the wheels move,
 * and the confirm button passes that state to the CropClickListener before dismissing.
 * CropWheelAdapter turns a list of CropChoiceBean into wheel text by name.
 */
package com.ixdaro.device.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortanex.arouter.bean.CropChoiceBean;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.R;
import com.calsalio.ui.sdk.wheelview.AbstractWheelTextAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CropSelectDialog extends BaseWheelViewDialog implements OnWheelChangedListener {
    private final String tag = UserCityDialog.class.getName();
    private List<String> largeClassList = new ArrayList<>();
    private CropClickListener listener;
    private String selectedLargeClass;
    private String selectedSmallClass;
    private String selectedCropClass;
    private int mode = 0;// 0,大类-小类-作物，1：、作物大类

    /**
     * Index on the middle wheel, set by onChanged only while isLarge is true; otherwise it keeps
     * its last value.
     */
    private int cropIndex = 0;
    boolean isLarge=false;

    public CropSelectDialog(Context context, List<String> largeClass) {
        super(context);
        // isLarge stays false here, so in this mode moving wheelView2 never changes cropIndex.
        mode = 1;
        this.largeClassList = largeClass;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCancelClick() {

    }

    @Override
    protected void onConfirmClick() {
        if (listener != null) {
            // cropIndex follows the middle wheel in large-class mode and is 0 until it moves; the
            // selected small and crop classes stay null in the code shown.
            listener.oCropClick(isLarge,cropIndex,selectedLargeClass, selectedSmallClass, selectedCropClass);
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    /**
     * Maps the first wheel's position to a large-class name; with an empty list the previous
     * selection is kept.
     */
    private void updateLargeClass() {
        int index = wheelView1.getCurrentItem();
        if (largeClassList.size() > 0) {
            selectedLargeClass = largeClassList.get(index);
        }
    }

    public CropSelectDialog selectItem(String largeClass, String smallClass, String cropClass) {

        // Both modes do the same thing here: only largeClass moves a wheel, and a value not in the
        // list leaves the wheel where it was. Returns this so the call can be chained after
        // construction.
        if (mode == 1) {
            if (largeClassList.contains(largeClass)) {
                wheelView1.setCurrentItem(largeClassList.indexOf(largeClass));
            }
        } else if (mode == 0) {
            if (largeClassList.contains(largeClass)) {
                wheelView1.setCurrentItem(largeClassList.indexOf(largeClass));
            }
        }
        return this;
    }

    public void setListener(CropClickListener listener) {
        this.listener = listener;
    }

    public interface CropClickListener {
        void oCropClick(boolean isLarge,int cropIndex,String largeClass, String smallClass, String cropClass);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The first wheel updates the large class; in large-class mode the second wheel sets cropIndex.
        if (wheel == wheelView1) {
            updateLargeClass();
        } else if (wheel == wheelView2) {
            if (isLarge) {
                cropIndex = newValue;
            }
        }
    }

    /**
     * Resets the dialog to mode 0 and replaces the large-class list; cropIndex and the selected
     * classes keep their current values.
     */
    public void setList(List<String> largeClass, Map<String, List<CropChoiceBean>> smallClassMap, Map<String, List<CropChoiceBean>> cropClassMap,boolean isLarge) {
        Logc.debug("===>>>setList, mLargeClass: " + largeClass);
        Logc.debug("===>>>setList, smallClassMap: " + smallClassMap);
        Logc.debug("===>>>setList, cropClassMap: " + cropClassMap);
        Logc.debug("===>>>setList, isLarge: " + isLarge);
        mode = 0;
        this.largeClassList = largeClass;
        this.isLarge=isLarge;


        if(isLarge) {
            wheelView1.setVisibility(View.GONE);
            wheelView3.setVisibility(View.GONE);
        }else{
            wheelView1.setVisibility(View.VISIBLE);
            wheelView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same wheel visibility rules as setList, once at construction.
     */
    public CropSelectDialog(Context context, List<String> largeClass, Map<String, List<CropChoiceBean>> smallClassMap, Map<String, List<CropChoiceBean>> cropClassMap, boolean isLarge) {
        super(context);
        mode = 0;
        this.largeClassList = largeClass;
        this.isLarge=isLarge;


        if(isLarge) {
            wheelView1.setVisibility(View.GONE);
            wheelView3.setVisibility(View.GONE);
        }else{
            wheelView1.setVisibility(View.VISIBLE);
            wheelView3.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Copies the given entries into its own list, so later changes to the caller's list do not
     * change what the wheel shows.
     */
    public class CropWheelAdapter extends AbstractWheelTextAdapter {

        private List<CropChoiceBean> items = new ArrayList<>();

        public CropWheelAdapter(Context context, WheelView view, List<CropChoiceBean> cropChoiceBean) {
            super(context, R.layout.widget_wheelview_item, R.id.tempValue);
            items.clear();
            items.addAll(cropChoiceBean);
            setItemTextResource(R.id.tempValue);
        }


        @Override
        protected CharSequence getItemText(int index) {
            // index must lie between 0 and getItemsCount() - 1, or List.get throws.
            return items.get(index).getName();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }

}
