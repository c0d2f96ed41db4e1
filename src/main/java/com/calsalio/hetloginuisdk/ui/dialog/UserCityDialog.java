/*
 * A wheel picker for a province, city and area using three wheels (type 0, the four-argument
 * constructor), or for a province alone (type 1, the two-argument constructor). Names chain
 * through the maps: the selected province keys mCitisDatasMap to fill the second wheel, and the
 * selected city keys mAreaDatasMap to fill the third. A change on any wheel recomputes that level
 * and the levels below it, keeping the mCurrent names up to date. Confirm passes those names to
 * the callback.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCityDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    private final String TAG=UserCityDialog.class.getName();
    private OnCitySelectCallBack onCitySelectCallBack;

    public interface OnCitySelectCallBack{
        public void onCityClick(String provinceName,String cityName,String areaName);
    }

    /**
     * 所有省
     */
    private List<String> mProvinceDatas = new ArrayList<String>();
    /**
     * key-省 value-市
     */
    private Map<String, List<String>> mCitisDatasMap = new HashMap<String, List<String>>();
    /**
     *  key-市 value-区
     */
    private Map<String, List<String>> mAreaDatasMap = new HashMap<String, List<String>>();

    /**
     * 当前省的名称
     */
    private String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    private String mCurrentCityName;

    /**
     * 当前区的名称
     */
    private String mCurrentAreaName;
    private List<String> cities;
    private List<String> areas;
    /**
     * Set by each constructor before initUserCityDialog, which reads it to choose one or three
     * wheels. Every cascade step checks it too.
     */
    private int type = 0;

    public UserCityDialog(Context context, List<String> mProvinceDatas) {
        super(context);
        this.type = 1;
        this.mProvinceDatas = mProvinceDatas;
        initUserCityDialog();
    }

    public UserCityDialog(Context context, List<String> mProvinceDatas, Map<String, List<String>> mCitisDatasMap, Map<String, List<String>> mAreaDatasMap) {
        super(context);
        this.type = 0;
        this.mProvinceDatas = mProvinceDatas;
        this.mCitisDatasMap = mCitisDatasMap;
        this.mAreaDatasMap = mAreaDatasMap;
        initUserCityDialog();
    }

    /**
     * A province with no map entry gets an empty list, so the city wheel shows nothing. The city
     * wheel resets to its first item, and only three-wheel mode cascades on to the area wheel.
     */
    private void setProvince(String province_id) {
        cities = mCitisDatasMap.get(province_id);

        if(cities==null)cities = new ArrayList<String>();
        wheelView2.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView2, cities));
        wheelView2.setCurrentItem(0);
        if (type==0){
            updateCity();
        }

    }

    /**
     * A city with no areas yields an empty string rather than null, so the callback gets "" for
     * the area.
     */
    private void updateArea() {
        //当前区的索引
        int pCurrent = wheelView3.getCurrentItem();
        List<String> list = mAreaDatasMap.get(mCurrentCityName);
        if(list == null ||list.size()==0){
            mCurrentAreaName = "";
        }else{
            mCurrentAreaName = list.get(pCurrent);
        }

    }

    /**
     * A missing province entry or an index past the end of its list is caught. For example, a
     * province with 2 cities and wheel index 3 leaves the city null and the area wheel empty.
     */
    private void updateCity() {
        //当前市的索引
        int pCurrent = wheelView2.getCurrentItem();
        // 市区的名字
        try{
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(pCurrent);
            areas = mAreaDatasMap.get(mCurrentCityName);
        }catch (NullPointerException | IndexOutOfBoundsException e){
            areas = null;
            mCurrentCityName = null;
        }

        if(areas==null)areas = new ArrayList<>();
        wheelView3.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView3, areas));
        wheelView3.setCurrentItem(0);
        if (type==0){
            updateArea();
        }
    }


    private void updateProvince() {

        // 滚动的项目
        int pCurrent = wheelView1.getCurrentItem();
        // With an empty province list the name is not updated and stays null until a province
        // exists.
        if (mProvinceDatas.size() > 0) {
            // 获取省市的名字
            mCurrentProviceName = mProvinceDatas.get(pCurrent);
            if (type==0){
                setProvince(mCurrentProviceName);
            }
        }
    }



    @Override
    protected void initData() {

    }

    /**
     * Builds the wheels, then runs updateProvince so the starting names are the first entries. In
     * three-wheel mode updateProvince already reaches updateCity through setProvince, and the
     * explicit call after it repeats that with the same index.
     */
    protected void initUserCityDialog() {
        titleView.setText("");
        if (null != btnLeft) {
            btnLeft.setVisibility(View.GONE);
        }
        wheelViewText1.setVisibility(View.GONE);
        wheelViewText2.setVisibility(View.GONE);
        wheelViewText3.setVisibility(View.GONE);

        if (type==1){
           setWheelViewType(WheelViewType.ONE);
            wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, mProvinceDatas));
            wheelView1.setVisibleItems(5);
            wheelView1.addChangingListener(this);

            updateProvince();
        }else if (type==0){
            setWheelViewType(WheelViewType.THREE);
            wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, mProvinceDatas));
            wheelView1.setVisibleItems(5);
            wheelView2.setVisibleItems(5);
            wheelView3.setVisibleItems(5);
            wheelView1.addChangingListener(this);
            wheelView2.addChangingListener(this);
            wheelView3.addChangingListener(this);
            updateProvince();
            updateCity();
        }

    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if(onCitySelectCallBack!=null){
            // Passes the current names as they are, which may be null for the city, or null for
            // everything in one-wheel mode.
            onCitySelectCallBack.onCityClick(mCurrentProviceName,mCurrentCityName,mCurrentAreaName);
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel recomputes only its own level and the levels below it.
        if (wheel == wheelView1) {
            updateProvince();
        } else if (wheel == wheelView2) {
            updateCity();
        } else if (wheel == wheelView3) {
            updateArea();
        }
    }

    /**
     * Matches the given names by equality and leaves a wheel where it is when its name is not
     * found. The area lookup uses city_id directly, even if that city did not match. Returns this
     * so the call can be chained after construction.
     */
    public UserCityDialog setDefaultCity(String province_id, String city_id, String block_id) {
        if (type==1){
            if (mProvinceDatas.contains(province_id)){
                wheelView1.setCurrentItem(mProvinceDatas.indexOf(province_id));
            }
        }else if (type==0){
            if (mProvinceDatas.contains(province_id)){
                wheelView1.setCurrentItem(mProvinceDatas.indexOf(province_id));
                if (mCitisDatasMap.get(province_id)!=null){
                    if (mCitisDatasMap.get(province_id).contains(city_id)){
                        wheelView2.setCurrentItem(mCitisDatasMap.get(province_id).indexOf(city_id));
                    }
                }
                if (mAreaDatasMap.get(city_id)!=null){
                    if (mAreaDatasMap.get(city_id).contains(block_id)){
                        wheelView3.setCurrentItem(mAreaDatasMap.get(city_id).indexOf(block_id));
                    }
                }

            }
        }

        return this;
    }

    public void setOnCitySelectCallBack(OnCitySelectCallBack onCitySelectCallBack) {
        this.onCitySelectCallBack = onCitySelectCallBack;
    }
}
