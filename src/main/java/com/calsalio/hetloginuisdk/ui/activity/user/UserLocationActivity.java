/*
 * Lets a logged-in user edit their location, which is stored in the user info's city field as
 * "country:path", for example "中国:广东-深圳". Province, city and area names come from the cached
 * server list, else a server fetch, else the bundled raw JSON; countries and their states always
 * come from bundled raw JSON. selectionMode chooses the picker: 0 uses the three-level
 * provinces/provinceCities/cityAreas data, 1 uses the chosen country's states list. Each change,
 * whether from the picker, IP location or a country returned by UserCountryActivity, first writes
 * userInfo.setCity. It then calls saveLocation to send the user info and refreshLocationText to
 * re-parse the field into the country and city rows.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.AreasEntity;
import com.calsalio.hetloginbizsdk.bean.CitiesEntity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.GetLocationPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginbizsdk.utils.ProvincesCacheUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 修改用户详情地址
 */
public class UserLocationActivity extends BaseHetLoginSDKActivity<GetLocationPresenter, GetLocationApi> implements GetLocationContract.GetLocationView {
    public static final String TAG = UserLocationActivity.class.getSimpleName();
    CommonTopBar topBar;
    private ProgressBar progressBar;
    /**
     * The same code launches UserCountryActivity in onClick and is matched in onActivityResult; it
     * is static, so all instances share it.
     */
    private static int requestCode = 10;
    private ItemView stateItem, cityItem;
    private RelativeLayout useCurrentLayout;
    private HetUserInfoBean userInfo;      //用户信息
    /**
     * Keyed by province name; the values are city names in file or list order.
     */
    private Map<String, List<String>> provinceCities = new HashMap<>();
    /**
     * Keyed by city name alone, so two cities with the same name in different provinces share one
     * entry, and the one written last wins.
     */
    private Map<String, List<String>> cityAreas = new HashMap<>();
    private List<String> provinces = new ArrayList<String>();

    private List<UserCountryBean> countries = new ArrayList<>();   //储存国家列表
    private List<String> states = new ArrayList<>();               //当前国家的省区列表
    private String defaultCountry, country;                        //默认国家，和选择的国家
    /**
     * Set from the country in initData, onLocationSuccess and onActivityResult, and read only by
     * showCityPicker.
     */
    private int selectionMode = 0;                                 //省市区的的选择模式:0-中国的样式；1-国外的样式
    /**
     * Holds the part of the stored field after the last colon, which is what cityItem shows.
     */
    private String city = "";

    /**
     * 从服务端加载省份
     */
    private void loadProvinces() {
        if (mPresenter != null) {
            // Only starts the request; the list arrives in onProvincesSuccess or
            // onProvincesFailed.
            mPresenter.fetchLocationJsonFiles();
        }
    }

    /**
     * 通过IP定位城市
     */
    private void locateByIp() {
        if (mPresenter != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The progress bar shown above is hidden in onLocationSuccess; the failure path goes
            // to onLocationFailed, which only loads local data.
            mPresenter.fetchLocation("", "ip");
        }
    }

    /**
     * 显示城市选择器
     */
    private void showCityPicker() {

        String defCity = cityItem.getRightText(); //默认显示值
        String pro = "", cit = "", are = "";//默认显示值
        // The current row text seeds the picker, e.g. "广东-深圳" gives pro=广东, cit=深圳, are="". Text
        // with more than three parts leaves all three empty.
        String[] str = defCity.split("-");
        if (str.length == 1) {
            pro = str[0];
        } else if (str.length == 2) {                    //城市选择器默认值
            pro = str[0];
            cit = str[1];
        } else if (str.length == 3) {
            pro = str[0];
            cit = str[1];
            are = str[2];
        }

        //选择模式
        UserCityDialog dialog;
        if (selectionMode == 0) {      //中国的城市选择器
            dialog = new UserCityDialog(mContext, provinces, provinceCities, cityAreas);
            dialog.setDefaultCity(pro, cit, are); //设置默认地区
        } else {                      //其他国家的城市选择器
            // A foreign country with no states shows a toast and opens no dialog.
            if (states.size() == 0) {
                CommonToast.showToastText(mContext, getString(R.string.no_item));
                return;
            }
            dialog = new UserCityDialog(mContext, states);
            dialog.setDefaultCity(pro, cit, are);  //设置默认地区
        }

        dialog.setOnCitySelectCallBack(new UserCityDialog.OnCitySelectCallBack() {
            @Override
            public void onCityClick(String province, String city, String area) {

                // Empty parts are skipped, and a city equal to its province is dropped, e.g.
                // 北京/北京/朝阳 becomes "北京-朝阳".
                StringBuilder sbStr = new StringBuilder();
                if (!TextUtils.isEmpty(province)) {
                    sbStr.append(province);
                }
                if (!TextUtils.isEmpty(city) && !city.equals(province)) {
                    sbStr.append("-").append(city);
                }
                if (!TextUtils.isEmpty(area)) {
                    sbStr.append("-").append(area);
                }

                // With no user info loaded, the choice is neither stored nor saved.
                if (userInfo != null) {
                    userInfo.setCity(country + ":" + sbStr.toString());
                    saveLocation();
                    refreshLocationText();
                }
            }
        });
        dialog.show();
    }

    /**
     * 从本地加载省份城市
     */
    private void loadCityList() {
        // Expects {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":area}]}]}]}.
        JSONObject json = readRawJson(mContext, R.raw.het_city);
        try {
            JSONArray citylist = json.getJSONArray("citylist");
            for (int i = 0; i < citylist.length(); i++) {
                JSONObject jsonCity = citylist.getJSONObject(i);
                String province = jsonCity.getString("p");
                // The province is listed before its cities are checked, so one without "c" appears
                // in the picker but has no provinceCities entry.
                provinces.add(province);

                JSONArray clist;
                try {
                    clist = jsonCity.getJSONArray("c");
                } catch (Exception e) {
                    Logc.logError(TAG, e.toString());
                    continue;
                }

                List<String> cities = new ArrayList<>();
                for (int j = 0; j < clist.length(); j++) {
                    JSONObject jsonCities = clist.getJSONObject(j);
                    String city = jsonCities.getString("n");
                    cities.add(city);

                    JSONArray alist; //地区列表，如果没有就不添加
                    try {
                        alist = jsonCities.getJSONArray("a");
                    } catch (Exception e) {
                        // A city without "a" stays in its province's list but gets no cityAreas
                        // entry.
                        continue;
                    }

                    List<String> areas = new ArrayList<>();
                    for (int k = 0; k < alist.length(); k++) {
                        JSONObject jsonAreas = alist.getJSONObject(k);
                        String area = jsonAreas.getString("s");
                        areas.add(area);

                    }
                    cityAreas.put(city, areas);

                }
                provinceCities.put(province, cities);

            }
        } catch (JSONException e) {
            // A parse error part way through keeps every entry added before it.
            Logc.logError(TAG, e.toString());
        }

    }

    /**
     * 加载国家列表，用于实现国家选择列表
     */
    private void loadCountryList() {
        // Expects {"countrylist":[{"country":name,"statelist":[{"state":name}]}]}.
        JSONObject json = readRawJson(mContext, R.raw.het_country);
        try {
            JSONArray countryList = json.getJSONArray("countrylist");
            // The list is rebuilt on each call, so calling this from both initParams and
            // loadCityListAsync does not duplicate countries.
            countries = new ArrayList<>();
            for (int i = 0; i < countryList.length(); i++) {
                JSONObject jsonCountry = countryList.getJSONObject(i);
                String country = jsonCountry.getString("country");
                UserCountryBean userCountry = new UserCountryBean();
                userCountry.setName(country);
                userCountry.setPinyin(HetLoginSDKStringUtils.toPinyin(country));

                // A country without "statelist" still gets a bean, with an empty states list.
                JSONArray slist = null;
                try {
                    slist = jsonCountry.getJSONArray("statelist");
                } catch (Exception e) {
                    Logc.logError(TAG, e.toString());
                }

                List<String> states = new ArrayList<>();
                if (slist != null) {
                    for (int j = 0; j < slist.length(); j++) {
                        JSONObject jsonStates = slist.getJSONObject(j);
                        String state = jsonStates.getString("state");
                        states.add(state);
                    }
                }
                userCountry.setStates(states);
                countries.add(userCountry);

                // Needs this.country to be set already, which initData does. The matching
                // country's states become the working list for selection mode 1.
                if (this.country.equals(country)) {
                    // A copy is kept, so a later states.clear() leaves the bean's list intact.
                    this.states = new ArrayList<>(states);   //保存当前国家的省区列表
                }

            }
        } catch (JSONException e) {
            Logc.logError(TAG, e.toString());
        }
    }

    /**
     * Joins the resource's lines with CRLF and parses them as one JSON object. The result is null
     * for an empty resource or on any read or parse error.
     */
    private JSONObject readRawJson(Context context, int resourceId) {
        StringBuilder sb = new StringBuilder("");
        String line;
        Charset charset = Charset.forName("UTF-8");
        JSONObject json = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getResources().openRawResource(resourceId);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            bufferedReader = new BufferedReader(inputStreamReader);

            while ((line = bufferedReader.readLine()) != null) {
                // A separator is added only after the buffer holds text, so there is none before
                // the first line.
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            if (sb.length() > 0) {
                json = new JSONObject(sb.toString());
            }
            bufferedReader.close();
        } catch (IOException e) {
            Logc.logError(TAG, e.toString());
        } catch (JSONException e) {
            Logc.logError(TAG, e.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                Logc.logError(TAG, e.toString());
            }
        }
        return json;
    }


    /**
     * 构建ProvinceCities、CityAreas
     */
    private void buildCityMaps(List<ProvincesBean> list) {
        // Builds the same three structures as loadCityList, but from ProvincesBean data (p,
        // cl/cty, al/a). Here every province and city gets a map entry, even when its list is
        // empty.
        int len = list.size();
        for (int i = 0; i < len; i++) {

            ProvincesBean pro = list.get(i);
            String provice = pro.getP();
            provinces.add(provice);

            List<CitiesEntity> citiesList = pro.getCl();
            List<String> cities = new ArrayList<>();
            for (CitiesEntity city : citiesList) {
                String c = city.getCty();
                cities.add(c);

                List<AreasEntity> areaList = city.getAl();
                List<String> areas = new ArrayList<>();
                for (AreasEntity a : areaList) {
                    String area = a.getA();
                    areas.add(area);
                }
                cityAreas.put(c, areas);
            }
            provinceCities.put(provice, cities);
        }
        // This is the last step of the cache or server path, so it closes the loading dialog
        // opened in initParams.
        hideLoadingDialog();
    }

    private void loadCityListAsync() {
        // Parses both bundled files inside the observable, emitting no items, and closes the
        // loading dialog whether the work completes or fails.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                loadCityList();
                loadCountryList();
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<String>io_main())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        Logc.logMessage(e.getMessage(), false);
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * 刷新修改后的位置
     */
    private void refreshLocationText() {
        // Uses userInfo without a null check, so the user model must already be loaded.
        String city = userInfo.getCity();
        if (!TextUtils.isEmpty(city)) {
            // String.split drops trailing empty strings, so "美国:" gives one element even though it
            // holds a colon.
            String[] str = city.split(":");
            // A value without a colon, e.g. "广东-深圳", is taken as a path within the default
            // country.
            if (str.length == 1 && city.indexOf(":") == -1) {
                this.country = defaultCountry;
                this.city = city;
            } else if (str.length == 1 && city.indexOf(":") != -1) {
                this.country = str[0];
                this.city = "";
            } else {
                // E.g. "中国:广东-深圳" gives country 中国 and city 广东-深圳; with more colons, only the last
                // part is kept as the city.
                this.country = str[0];
                this.city = str[str.length - 1];
            }
            stateItem.setRightText(this.country);
            cityItem.setRightText(this.city);
        } else {
            // With nothing stored, the rows show the default country and a fixed fallback city,
            // and the fields are left unchanged.
            stateItem.setRightText(defaultCountry);
            cityItem.setRightText(getString(R.string.guangdong_shenzhen));
        }
    }


    public static void start(Activity context) {
        // Users who are not logged in are sent to the login screen instead.
        if (LoginApi.isLoggedIn()) {
            Intent intent = new Intent(context, UserLocationActivity.class);
            context.startActivity(intent);
        } else {
            HetLoginActivity.start(context, null);
        }
    }


    /**
     * 保存修改后的地址
     */
    private void saveLocation() {
        // Sends the whole user info. The local bean is already changed before this call and is not
        // rolled back on failure; only the message is shown.
        HetUserManager.getInstance().modifyPersonalInfo(UserLocationActivity.this
                , new ILoginCallback() {
            @Override
            public void onSuccess(Object o, int requestCode) {
            }

            @Override
            public void onFailure(int code, String msg, int requestCode) {
                tips(msg);
            }
        }, userInfo, -1);
    }


    private void initData() {
        // Both start as the localized default country; refreshLocationText may replace country
        // with the stored one.
        defaultCountry = country = getString(R.string.china);
        //读取用户信息
        userInfo = HetUserManager.getInstance().getUserModel();
        //刷新页面
        refreshLocationText();

        // Mode 1 is chosen whenever the stored country differs from the default.
        if (country.equals(defaultCountry)) {
            this.selectionMode = 0;
        } else {
            this.selectionMode = 1;
        }
        // Resets states to empty; after this only a matching country in loadCountryList or a
        // country pick refills it.
        states = new ArrayList<>();
    }


    @Override
    public void onProvincesSuccess(List<ProvincesBean> list) {
        // A non-empty server list is cached for next time and used. An empty or null list falls
        // back to the bundled JSON.
        if (list != null && list.size() > 0) {
            ProvincesCacheUtil.writeProvincesCache(mContext, list);
            buildCityMaps(list);
        } else {
            loadCityListAsync();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_location;
    }

    @Override
    public void onProvincesFailed(int code, String errMsg) {
        // Only shows a tip and hides the progress bar; no local data is loaded on this path.
        tips(getString(R.string.login_location_request_fail));
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLocationSuccess(LocationBean bean) {

        if (bean != null) {
            // Applied only when both province and city are present.
            if (!TextUtils.isEmpty(bean.getCity()) && !TextUtils.isEmpty(bean.getProvince())) {
                this.selectionMode = 0;
                states.clear();
                // Stored without a country prefix, e.g. "广东-深圳", so refreshLocationText shows it
                // under the default country.
                userInfo.setCity(bean.getProvince() + "-" + bean.getCity());

                saveLocation();
                refreshLocationText();
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void initParams() {
        // Country data is parsed on the calling thread here; the province data then comes from the
        // cache, or from the server if the cache is missing or empty.
        showLoadingDialog("");
        loadCountryList();
        if (ProvincesCacheUtil.hasProvincesCache(mContext)) {
            List<ProvincesBean> proList = ProvincesCacheUtil.readProvincesCache(mContext);
            // A cache that exists but yields no provinces is treated like a missing one.
            if (proList != null && proList.size() > 0) {
                buildCityMaps(proList);
            } else {
                loadProvinces();
            }
        } else {
            loadProvinces();
        }

    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getString(R.string.user_info_location));

        setUpNavigateMode();

        stateItem = (ItemView) findViewById(R.id.itemview_location_state);
        stateItem.setOnClickListener(this);
        cityItem = (ItemView) findViewById(R.id.itemview_location_pro_city);
        cityItem.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.location_pb);

        useCurrentLayout = (RelativeLayout) findViewById(R.id.rl_location_usecurrent);
        useCurrentLayout.setOnClickListener(this);
        // Runs after the rows are found, because refreshLocationText writes into stateItem and
        // cityItem.
        initData();
    }

    @Override
    public void onLocationFailed(int code, String errMsg) {
        // An IP lookup failure reloads the bundled province and country data.
        loadCityListAsync();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to this screen's request code with result code 0.
        if (requestCode == UserLocationActivity.requestCode && resultCode == 0) {
            if (data != null) {
                UserCountryBean bean = (UserCountryBean) data.getSerializableExtra("UserCountryBean");
                if (bean != null) {
                    //保存国家、省的选择
                    if (bean.getName().equals(defaultCountry)) {
                        this.selectionMode = 0;
                        states.clear();
                    } else {
                        this.selectionMode = 1;
                        states.clear();
                        states.addAll(bean.getStates());
                    }
                    // Stores "name:" with an empty path, so the city row is blank until the picker
                    // is used.
                    userInfo.setCity(bean.getName() + ":");
                }
                refreshLocationText();
                saveLocation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_location_usecurrent) {            //地址按钮
            locateByIp();
        } else if (id == R.id.itemview_location_state) {    //国家
            // The country screen opens only after at least one country has been loaded.
            if (countries.size() > 0) {
                UserCountryActivity.start(this, requestCode, countries);
            }
        } else if (id == R.id.itemview_location_pro_city) { //城市
            showCityPicker();
        }
    }


}
