/*
 * Keeps one shared, in-memory index of Chinese provinces, cities and areas, plus a separate index
 * of map districts keyed by adcode. init must run first: it stores the context, fills the
 * region-code table, and starts two background loads. The province data comes from a day-old
 * cache, from the network, or from bundled raw JSON when both fail. loadBeanData rebuilds every
 * bean and name index from one province list, and the volatile dataLoaded flag marks when those
 * indexes are complete. The public getters return the live maps and lists themselves, so callers
 * see each later rebuild.
 */
package com.calsalio.agriculture.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.tortanex.core.CommonConfig;
import com.tortanex.core.sp.CommonSharePreference;
import com.tortanex.core.sp.api.SpStore;
import com.tortanex.core.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.city.AreasEntity;
import com.calsalio.agriculture.bean.city.CitiesEntity;
import com.calsalio.agriculture.bean.city.CountryCityBean;
import com.calsalio.agriculture.bean.city.DistrictBean;
import com.calsalio.agriculture.bean.city.ProvincesBean;
import com.calsalio.agriculture.utils.ProvincesCacheUtil;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.http.api.BaseApi;
import com.calsalio.log.Logc;
import com.cyralio.base.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChinaCityManager {
    private static final String TAG = ChinaCityManager.class.getSimpleName();
    /**
     * Preference key under which the time of the last successful network fetch is stored, in epoch
     * milliseconds.
     */
    private static final String KEY_ADDRESS_TIME = "key_address_time";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000. This still fits in an int, so the product does not
     * overflow before it is widened to long.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    //key:省名，value:市名列表
    private Map<String, List<String>> cityNamesByProvince = new HashMap<>();

    //key:市名，value:区名列表
    private Map<String, List<String>> areaNamesByCity = new HashMap<>();
    /**
     * Province names in insertion order. Both loadBeanData and parseCityList append to this list,
     * but only loadBeanData clears it first.
     */
    private List<String> provinceNames = new ArrayList<>();

    //国家列表
    private List<UserCountryBean> countries = new ArrayList<UserCountryBean>();

    //中国的省级区域列表
    private List<String> chinaStates = new ArrayList<String>();
    /**
     * The map search sets item levels. STREET_KEY is matched case-insensitively against them in
     * parseDistrictResult.
     */
    private static final String CITY_KEY = "city";
    private static final String DISTRICT_KEY = "district";
    private static final String STREET_KEY = "street";
    //中国
    private String chinaName = "中国";
    /**
     * Volatile, so a read on the main thread sees the value last written by the io-thread loaders.
     */
    private volatile boolean dataLoaded = false;

    /**
     * These six maps and provinceList are filled only by loadBeanData, which clears them all
     * before refilling. A duplicate name or id overwrites the earlier entry.
     */
    private HashMap<String, ProvincesBean> provincesByName = new HashMap<>();
    private HashMap<String, CitiesEntity> citiesByName = new HashMap<>();
    private HashMap<String, AreasEntity> areasByName = new HashMap<>();
    private HashMap<Long, ProvincesBean> provincesById = new HashMap<>();
    private HashMap<Long, CitiesEntity> citiesById = new HashMap<>();
    private HashMap<Long, AreasEntity> areasById = new HashMap<>();
    private List<ProvincesBean> provinceList = new ArrayList<>();

    /**
     * Province name to a grouping code. It is filled by initRegionCodes with both short and full
     * name forms.
     */
    private HashMap<String, Integer> regionCodes = new HashMap<>();

    //key:adcode，value:区域信息
    private HashMap<String, DistrictBean> districtsByAdcode = new HashMap<>();

    /**
     * The application context, set by init. The cache helpers, the raw-resource reader and
     * getDistrictBean all need it to be set first.
     */
    private Context context;

    /**
     * fetch CountryCity data
     */
    private void fetchCountryCity() {
        // Fetches the full province cascade, applies it, and on failure falls back to the cache
        // and then to bundled JSON. It is called from initCityList when that pipeline produces a
        // null or empty list. Its final subscriber only logs; all state changes happen in doOnNext
        // and doOnError.
        Logc.debug("=====>>>>getCountryCity, 11111");
        Observable<CountryCityBean> countryCityBeanObservable = BaseApi.getInstance().tagMapTypePlain8("/v4/app/agriculture/provincialCascadeNew/all", new HetParamsMerge().setPath("/v4/app/agriculture/provincialCascadeNew/all").isHttps(true).needAppId(true).accessToken(true).timeStamp(true).sign(false).getParams(), new TypeToken<CountryCityBean>() {
        }.getType());
        // The request observable is typed by the reflected TypeToken but emits Object, so this map
        // only casts it to CountryCityBean.
        countryCityBeanObservable.map(new Func1<Object, CountryCityBean>() {
            @Override
            public CountryCityBean call(Object o) {
                CountryCityBean countryCityBean = (CountryCityBean) o;
                return countryCityBean;
            }
        }).doOnNext(new Action1<CountryCityBean>() {
            @Override
            public void call(CountryCityBean countryCityBean) {
                Logc.debug("=====>>>>getCountryCity, 22222, " + countryCityBean);
                // A non-null response counts as success. It refreshes the cache timestamp,
                // flattens every partition's provinces into one list, persists that list, and then
                // rebuilds the indexes from it.
                if (countryCityBean != null) {
                    saveCacheTime(System.currentTimeMillis());
                    Logc.debug("=====>>>>getCountryCity, 333333, " + countryCityBean);
                    List<CountryCityBean.PartitionsEntity> partitions = countryCityBean.getPartitions();
                    List<ProvincesBean> tempList = new ArrayList<>();
                    for (CountryCityBean.PartitionsEntity partitionsEntity : partitions) {
                        tempList.addAll(partitionsEntity.getProvinces());
                    }
                    ProvincesCacheUtil.saveProvinces(context, tempList);
                    loadBeanData(tempList);
                } else {
                    Logc.debug("=====>>>>getCountryCity, 4444444, null");
                    // When the response is null, the cached list is used if it is non-empty.
                    // Otherwise the bundled raw JSON is parsed.
                    if (ProvincesCacheUtil.hasCachedProvinces(context)) {
                        List<ProvincesBean> provincesBeen = ProvincesCacheUtil.loadProvinces(context);
                        if (provincesBeen != null && provincesBeen.size() > 0) {
                            loadBeanData(provincesBeen);
                        } else {
                            fallbackToLocalData();
                        }
                    } else {
                        fallbackToLocalData();
                    }
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Runs before the error reaches the subscriber, so the index is filled from the
                // cache or local data even though the subscriber's error branch only logs.
                loadCachedOrLocalData();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CountryCityBean>() {
            @Override
            public void call(CountryCityBean countryCityBean) {
                Logc.debug("=====>>>>getCountryCity, 55555, " + provincesByName);
                Logc.debug("=====>>>>getCountryCity, 55555, " + citiesByName);
                Logc.debug("=====>>>>getCountryCity, 55555, " + areasByName);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Logc.debug("==========>>>>>getCountryCity, 66666" + throwable);
            }
        });
    }

    /**
     * 实例化单例
     */
    public static ChinaCityManager getInstance() {
        // Uses the holder-class idiom: INSTANCE is created when SingleInstance is first touched,
        // and the JVM's class initialization makes that creation thread-safe.
        return SingleInstance.INSTANCE;
    }

    private ChinaCityManager() {

    }

    private static class SingleInstance {
        private final static ChinaCityManager INSTANCE = new ChinaCityManager();
    }

    /**
     * get Provinces Observable data
     *
     * @return List<ProvincesBean>
     */
    private Observable<List<ProvincesBean>> fetchProvincesObservable() {
        // Same request as fetchCountryCity, but it returns the flattened province list instead of
        // subscribing. A null response maps to an empty list, so the caller can tell that nothing
        // arrived. A non-null response is saved to the cache and applied to the indexes inside the
        // map step.
        Observable<CountryCityBean> countryCityBeanObservable = BaseApi.getInstance().tagMapTypePlain8("/v4/app/agriculture/provincialCascadeNew/all", new HetParamsMerge().setPath("/v4/app/agriculture/provincialCascadeNew/all").isHttps(true).accessToken(true).timeStamp(true).needAppId(true).sign(false).getParams(), new TypeToken<CountryCityBean>() {
        }.getType());
        return countryCityBeanObservable.map(new Func1<Object, List<ProvincesBean>>() {
            @Override
            public List<ProvincesBean> call(Object o) {
                CountryCityBean countryCityBean = (CountryCityBean) o;
                List<ProvincesBean> tempList = new ArrayList<>();
                if (countryCityBean != null) {
                    saveCacheTime(System.currentTimeMillis());
                    Logc.debug("=====>>>>getCountryCity, 333333, " + countryCityBean);
                    List<CountryCityBean.PartitionsEntity> partitions = countryCityBean.getPartitions();
                    for (CountryCityBean.PartitionsEntity partitionsEntity : partitions) {
                        tempList.addAll(partitionsEntity.getProvinces());
                    }
                    ProvincesCacheUtil.saveProvinces(context, tempList);
                    loadBeanData(tempList);
                }
                return tempList;
            }
        });
    }

    private SpStore getAddressPrefs() {
        // Builds a fresh store on each call, from the "app" module and the "address-info" file. It
        // uses CommonConfig's context, not the field set by init, so it works before init runs.
        return CommonSharePreference.builder(CommonConfig.getContext())
                .moduleName("app")
                .fileName("address-info")
                .build();
    }

    /**
     * 获取城市各级区域，包括区、街道等
     */
    private void searchDistricts(Context context) {
        // Starts an asynchronous map district search rooted at China. The listener moves parsing
        // onto an io thread, so a large result is not walked on the callback thread.
        DistrictSearch districtSearch = new DistrictSearch(context);
        districtSearch.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(final DistrictResult districtResult) {
                Logc.debug("===============>>>>>>onDistrictSearched: districtResult: " + districtResult);
                Logc.debug("===============>>>>>>onDistrictSearched: getDistrict: " + districtResult.getDistrict());
                Observable.just(districtResult)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<DistrictResult>() {
                            @Override
                            public void call(DistrictResult districtResult) {
                                parseDistrictResult(districtResult);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });

            }
        });

        DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();
        districtSearchQuery.setKeywords("中国");
        // 省、市、区三级下属区域
        districtSearchQuery.setSubDistrict(3);
        districtSearchQuery.setPageSize(50);
        districtSearch.setQuery(districtSearchQuery);
        districtSearch.searchDistrictAsyn();
    }

    /**
     * Parses bundled city JSON of the form citylist[].p (province), .c[].n (city) and .a[].s
     * (area) into the three name structures. It does not touch the bean or id maps. A missing "p",
     * "n" or "s" throws JSONException to the caller.
     */
    private void parseCityList(JSONObject mJsonObj) throws JSONException {
        JSONArray provinceList = mJsonObj.getJSONArray("citylist");
        for (int i = 0; i < provinceList.length(); i++) {
            JSONObject province = provinceList.getJSONObject(i);
            String provinceName = province.getString("p");
            provinceNames.add(provinceName);

            JSONArray cityList = null;
            try {
                // A province without a "c" array is logged and skipped. Its name has already been
                // added to provinceNames, but it gets no cityNamesByProvince entry.
                cityList = province.getJSONArray("c");
            } catch (Exception e) {
                Logc.error(TAG, e.toString());
                continue;
            }

            List<String> cityNames = new ArrayList<String>();
            for (int j = 0; j < cityList.length(); j++) {

                JSONObject city = cityList.getJSONObject(j);
                String cityName = city.getString("n");
                cityNames.add(cityName);

                JSONArray areaList = null;
                try {
                    // A city without an "a" array keeps its place in the city name list but gets
                    // no areaNamesByCity entry.
                    areaList = city.getJSONArray("a");
                } catch (Exception e) {
                    continue;
                }

                List<String> areaNames = new ArrayList<String>();
                for (int k = 0; k < areaList.length(); k++) {
                    JSONObject area = areaList.getJSONObject(k);
                    String areaName = area.getString("s");
                    areaNames.add(areaName);
                }

                areaNamesByCity.put(cityName, areaNames);
            }

            cityNamesByProvince.put(provinceName, cityNames);
        }
    }

    /**
     * init city list data
     */
    private void initCityList(boolean isForceUpdate) {
        // Chooses between the cache and the network, then applies the result on an io thread. A
        // forced update always goes to the network.
        Logc.debug("=======>>>>>initCityList, start");
        boolean isCacheTimeInvalid;
        boolean hasCache;
        if (isForceUpdate) {
            hasCache = false;
        } else {
            hasCache = ProvincesCacheUtil.hasCachedProvinces(context);
            long cacheTime = getCacheTime();
            Logc.debug("=======>>>>>initCityList, cacheTime: " + cacheTime);
            long currentTimeMillis = System.currentTimeMillis();
            Logc.debug("=======>>>>>initCityList, currentTime: " + currentTimeMillis);
            // The cache is used only if it is younger than one day. For example, a fetch saved 23
            // hours ago gives 82,800,000 ms, which is not greater than 86,400,000, so the cache is
            // kept. On first run, getCacheTime returns 0, so the difference is huge and the
            // network is used.
            isCacheTimeInvalid = (currentTimeMillis - cacheTime) > ONE_DAY_MILLIS;
            if (isCacheTimeInvalid) {
                Logc.debug("=======>>>>>initCityList, 超时更新");
                hasCache = false;
            }
        }
        final boolean finalHasCache = hasCache;
        Observable<Boolean> just = Observable.just(finalHasCache);
        just.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<Boolean, Observable<List<ProvincesBean>>>() {
            @Override
            public Observable<List<ProvincesBean>> call(Boolean aBoolean) {
                Logc.debug("=======>>>>>initCityList, aBoolean: " + aBoolean);
                // true means the cache was judged present and fresh, so it is loaded without a
                // request. false sends the network fetch.
                if (aBoolean) {
                    return Observable.just(ProvincesCacheUtil.loadProvinces(context));
                }
                return fetchProvincesObservable();
            }
        }).doOnNext(new Action1<List<ProvincesBean>>() {
            @Override
            public void call(List<ProvincesBean> provincesBeen) {
                Logc.debug("=======>>>>>initCityList, doOnNext, provincesBeen: " + provincesBeen);
                // A non-empty list from either source rebuilds the indexes. A null or empty list,
                // such as a null network response, triggers fetchCountryCity, which applies its
                // own cache and local fallbacks.
                if (provincesBeen != null && provincesBeen.size() > 0) {
                    loadBeanData(provincesBeen);
                } else {
                    fetchCountryCity();
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error from the cache load or the fetch falls back to the stored cache, then
                // to bundled JSON. The subscriber's error branch below only logs.
                loadCachedOrLocalData();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ProvincesBean>>() {
            @Override
            public void call(List<ProvincesBean> s) {
                Logc.debug("=====>>>>initCityList, 555, s: " + s);
                Logc.debug("=====>>>>initCityList, 55555, " + provincesByName);
                Logc.debug("=====>>>>initCityList, 55555, " + citiesByName);
                Logc.debug("=====>>>>initCityList, 55555, " + areasByName);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Logc.debug("=====>>>>initCityList, 666, throwable: " + throwable);
            }
        });
    }

    /**
     * Parses countrylist[].country with an optional statelist[].state into a new countries list,
     * adding a pinyin form of each name. A country without "statelist" gets an empty state list
     * rather than null.
     */
    private void parseCountryList(JSONObject mJsonObj) throws JSONException {
        JSONArray array = mJsonObj.getJSONArray("countrylist");
        countries = new ArrayList<UserCountryBean>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String countryName = object.getString("country");

            UserCountryBean bean = new UserCountryBean();
            bean.setName(countryName);
            bean.setPinyin(HetLoginSDKStringUtils.toPinyin(countryName));

            JSONArray stateList = null;
            try {
                if (object.has("statelist")) {
                    stateList = object.getJSONArray("statelist");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logc.error(TAG, e.toString());
            }

            List<String> states = new ArrayList<String>();
            if (stateList != null) {
                for (int j = 0; j < stateList.length(); j++) {
                    JSONObject state = stateList.getJSONObject(j);
                    String stateName = state.getString("state");
                    states.add(stateName);
                }
            }
            bean.setStates(states);

            countries.add(bean);

            // The state list of the entry whose name equals chinaName becomes chinaStates. If
            // several entries match, the last one wins.
            if (chinaName.equals(countryName)) {
                chinaStates = states;
            }
        }
    }

    /**
     * Reads a raw resource as UTF-8 text and parses it as one JSON object. It returns null for an
     * empty resource or on any IO or JSON error, which is only logged.
     */
    private JSONObject readRawJson(Context context, int rawId) {
        StringBuilder loadData = new StringBuilder("");
        String readLine = "";
        InputStream instream = null;
        BufferedReader buffreader = null;
        JSONObject mJsonObj = null;
        try {
            instream = context.getResources().openRawResource(rawId);
            buffreader = new BufferedReader(new InputStreamReader(instream, StandardCharsets.UTF_8));
            while ((readLine = buffreader.readLine()) != null) {
                // Puts the separator only between lines, so the lines "{" and "}" become "{\r\n}"
                // with no trailing break.
                if (!loadData.toString().equals("")) {
                    loadData.append("\r\n");
                }
                loadData.append(readLine);
            }

            if (loadData.length() > 0) {
                mJsonObj = new JSONObject(loadData.toString());
            }

            buffreader.close();
        } catch (IOException | JSONException e1) {
            Logc.error(TAG, e1.toString());
        } finally {
            // The finally block closes both streams whether or not parsing succeeded. A second
            // close of the reader after the one in the try block is harmless for these stream
            // classes.
            try {
                if (buffreader != null) {
                    buffreader.close();
                }
            } catch (IOException e) {
                Logc.error(TAG, e.toString());
            }
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException e) {
                Logc.error(TAG, e.toString());
            }
        }
        return mJsonObj;
    }

    private void initRegionCodes() {
        // Clears the table before refilling, so repeated init calls do not leave stale entries.
        // Each province is stored under both its short and full name, so either form gives the
        // same code.
        regionCodes.clear();
        regionCodes.put("辽宁", 100);
        regionCodes.put("辽宁省", 100);
        regionCodes.put("吉林", 100);
        regionCodes.put("吉林省", 100);
        regionCodes.put("黑龙江", 100);
        regionCodes.put("黑龙江省", 100);

        regionCodes.put("北京", 200);
        regionCodes.put("北京市", 200);
        regionCodes.put("天津", 200);
        regionCodes.put("天津市", 200);
        regionCodes.put("河北", 200);
        regionCodes.put("河北省", 200);
        regionCodes.put("山西", 200);
        regionCodes.put("山西省", 200);
        regionCodes.put("内蒙古", 200);
        regionCodes.put("内蒙古自治区", 200);

        regionCodes.put("上海", 300);
        regionCodes.put("上海市", 300);
        regionCodes.put("江苏", 300);
        regionCodes.put("江苏省", 300);
        regionCodes.put("浙江", 300);
        regionCodes.put("浙江省", 300);
        regionCodes.put("安徽", 300);
        regionCodes.put("安徽省", 300);
        regionCodes.put("福建", 300);
        regionCodes.put("福建省", 300);
        regionCodes.put("江西", 300);
        regionCodes.put("江西省", 300);
        regionCodes.put("山东", 300);
        regionCodes.put("山东省", 300);
        regionCodes.put("台湾", 300);

        regionCodes.put("河南", 400);
        regionCodes.put("河南省", 400);
        regionCodes.put("湖北", 400);
        regionCodes.put("湖北省", 400);
        regionCodes.put("湖南", 400);
        regionCodes.put("湖南省", 400);

        regionCodes.put("广东", 500);
        regionCodes.put("广东省", 500);
        regionCodes.put("广西", 500);
        regionCodes.put("广西壮族自治区", 500);
        regionCodes.put("海南", 500);
        regionCodes.put("海南省", 500);
        regionCodes.put("香港", 500);
        regionCodes.put("香港特别行政区", 500);
        regionCodes.put("澳门", 500);
        regionCodes.put("澳门特别行政区", 500);

        regionCodes.put("重庆", 600);
        regionCodes.put("重庆市", 600);
        regionCodes.put("四川", 600);
        regionCodes.put("四川省", 600);
        regionCodes.put("贵州", 600);
        regionCodes.put("贵州省", 600);
        regionCodes.put("云南", 600);
        regionCodes.put("云南省", 600);
        regionCodes.put("西藏", 600);
        regionCodes.put("西藏自治区", 600);

        regionCodes.put("陕西", 700);
        regionCodes.put("陕西省", 700);
        regionCodes.put("甘肃", 700);
        regionCodes.put("甘肃省", 700);
        regionCodes.put("青海", 700);
        regionCodes.put("青海省", 700);
        regionCodes.put("宁夏", 700);
        regionCodes.put("宁夏回族自治区", 700);
        regionCodes.put("新疆", 700);
        regionCodes.put("新疆维吾尔自治区", 700);
    }

    /**
     * load local json file data
     * @param subscriber subscriber
     */
    private void loadLocalData(Subscriber<? super Boolean> subscriber) {
        // Parses the bundled city data before the country data. A JSONException from either is
        // passed to onError, and onCompleted is called afterwards in both cases.
        JSONObject jsonCountry = readRawJson(context, R.raw.het_country);
        JSONObject jsonCity = readRawJson(context, R.raw.het_city);
        try {
            parseCityList(jsonCity);
            parseCountryList(jsonCountry);
            subscriber.onNext(true);
        } catch (JSONException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    /**
     * Rebuilds every bean map, id map and name structure from one province list. Callers pass
     * lists from the network, the cache or the initCityList pipeline.
     */
    private void loadBeanData(List<ProvincesBean> provincesBeen) {
        // The flag is cleared while the indexes are rebuilt and set only once they are filled.
        dataLoaded = false;
        provincesByName.clear();
        provincesById.clear();
        provinceList.clear();
        provinceNames.clear();
        citiesByName.clear();
        citiesById.clear();
        areasByName.clear();
        areasById.clear();
        areaNamesByCity.clear();
        cityNamesByProvince.clear();

        for (ProvincesBean provinces : provincesBeen) {
            provincesByName.put(provinces.getProvinceName(), provinces);
            // The cast makes the key box as a Long, which matches the Long keys that
            // getProvinceById looks up. An Integer key would never equal them.
            provincesById.put((long) provinces.getProvinceId(), provinces);
            provinceList.add(provinces);

            String provinceName = provinces.getProvinceName();
            Logc.debug("=====>>>>loadBeanData, 11111, " + provinceName);
            provinceNames.add(provinceName);
            List<CitiesEntity> cities = provinces.getCities();
            // A null city list, and below it a null area list, is treated as empty. The province
            // or city still gets an entry, with an empty name list.
            if (cities == null) {
                cities = new ArrayList<>();
            }

            List<String> cityNames = new ArrayList<>();
            for (CitiesEntity citiesEntity : cities) {
                String cityName = citiesEntity.getCityName();
                cityNames.add(cityName);
                citiesByName.put(cityName, citiesEntity);
                citiesById.put(citiesEntity.getCityId(), citiesEntity);
                List<AreasEntity> areas = citiesEntity.getAreas();
                if (areas == null) {
                    areas = new ArrayList<>();
                }
                List<String> areaNames = new ArrayList<>();
                for (AreasEntity areasEntity : areas) {
                    areaNames.add(areasEntity.getAreaName());
                    areasByName.put(areasEntity.getAreaName(), areasEntity);
                    areasById.put(areasEntity.getAreaId(), areasEntity);
                }
                areaNamesByCity.put(cityName, areaNames);
            }
            cityNamesByProvince.put(provinceName, cityNames);
        }
        // Set only after every index is filled. Readers that check isDataLoaded first therefore do
        // not see a half-built index from this method.
        dataLoaded = true;
    }

    private void fallbackToLocalData() {
        // Parses the bundled JSON on an io thread and reports the outcome on the main thread. Only
        // the name lists are filled this way; the bean and id maps keep whatever they held before.
        Observable.create((Subscriber<? super Boolean> subscriber) -> {
            loadLocalData(subscriber);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logc.error(e.getMessage(), false);
                        dataLoaded = false;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        dataLoaded = aBoolean;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Cleared before parsing starts. onNext then sets it to true after both
                        // files parse, and onError sets it back to false.
                        dataLoaded = false;
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread. A non-empty cached list rebuilds the indexes; a
     * missing or empty cache falls back to the asynchronous bundled-JSON load.
     */
    private void loadCachedOrLocalData() {
        if (ProvincesCacheUtil.hasCachedProvinces(context)) {
            List<ProvincesBean> provincesBeen = ProvincesCacheUtil.loadProvinces(context);
            if (provincesBeen != null && provincesBeen.size() > 0) {
                loadBeanData(provincesBeen);
                return;
            }
        }
        fallbackToLocalData();
    }

    private void saveCacheTime(long currentTimeMillis) {
        Logc.debug("=======>>>>>initCityList, start, setCacheTime: " + currentTimeMillis);
        // Written after each non-null network response. initCityList compares this value with the
        // current time to decide whether the cache is still fresh.
        getAddressPrefs().putLong(KEY_ADDRESS_TIME, currentTimeMillis);
        Logc.debug("=======>>>>>initCityList, setCacheTime end");
    }

    /**
     * Turns the map search result into districtsByAdcode entries. It takes the first top-level
     * item as the country and walks province, then city, then the level below. Each entry records
     * its province and city names. The map is added to and never cleared.
     */
    private void parseDistrictResult(DistrictResult districtResult) {
        if (districtResult == null) {
            return;
        }
        ArrayList<DistrictItem> district = districtResult.getDistrict();
        if (Utils.isEmptyList(district)) {
            return;
        }
        DistrictItem districtItem = district.get(0);
        List<DistrictItem> provinceDistrict = districtItem.getSubDistrict();
        for (DistrictItem provinceItem : provinceDistrict) {
            String provinceName = provinceItem.getName();
            List<DistrictItem> cityDistrict = provinceItem.getSubDistrict();
            for (DistrictItem cityItem : cityDistrict) {
                String cityName = cityItem.getName();
                List<DistrictItem> subDistrictList = cityItem.getSubDistrict();
                for (DistrictItem districtItem1 : subDistrictList) {
                    DistrictBean districtBean = new DistrictBean();
                    districtBean.setProvincesName(provinceName);
                    districtBean.setCityName(cityName);
                    districtBean.setDistrictName(districtItem1.getName());
                    districtBean.setDistrictItem(districtItem1);
                    // When the adcode is already present, no new entry is created, and the item's
                    // name is appended to the existing entry's street list when it has one.
                    if (districtsByAdcode.containsKey(districtItem1.getAdcode())) {
                        DistrictBean districtBean1 = districtsByAdcode.get(districtItem1.getAdcode());
                        List<String> streets = districtBean1.getStreets();
                        if (streets == null) {
                            streets = new ArrayList<>();
                        }
                        streets.add(districtItem1.getName());
                        continue;
                    }
                    // A street-level item starts its own street list containing its own name. Any
                    // other level is stored with no street list.
                    if (STREET_KEY.equalsIgnoreCase(districtItem1.getLevel())) {
                        List<String> strings = new ArrayList<>();
                        strings.add(districtItem1.getName());
                        districtBean.setStreets(strings);
                        districtsByAdcode.put(districtItem1.getAdcode(), districtBean);
                    } else {
                        districtsByAdcode.put(districtItem1.getAdcode(), districtBean);
                    }
                }
            }
        }
    }

    private long getCacheTime() {
        // Defaults to 0 when nothing has been saved. initCityList then sees the cache as older
        // than one day.
        return getAddressPrefs().getLong(KEY_ADDRESS_TIME, 0);
    }

    /**
     * get citiesByName data
     * @return citiesByName
     */
    public HashMap<String, CitiesEntity> getCityByNameMap() {
        return citiesByName;
    }

    /**
     * get regionCode
     * @param provinceName provinceName
     * @return regionCode
     */
    public long getRegionCode(String provinceName) {
        // A null or empty name, or one not in the table, gives 0. Both "广东" and "广东省" give 500.
        if (TextUtils.isEmpty(provinceName)) {
            return 0;
        }
        Integer regionCode = regionCodes.get(provinceName);
        return regionCode == null ? 0 : regionCode;
    }

    /**
     * get provincesById data
     * @return provincesById
     */
    public HashMap<Long, ProvincesBean> getProvincesById() {
        return provincesById;
    }

    /**
     * get provinceNames data
     * @return provinceNames
     */
    public List<String> getProvinceNames() {
        return provinceNames;
    }

    /**
     * get provincesByName data
     * @return provincesByName
     */
    public HashMap<String, ProvincesBean> getProvincesByName() {
        return provincesByName;
    }

    /**
     * get regionCodes data
     * @return regionCodes
     */
    public HashMap<String, Integer> getRegionCodeMap() {
        return regionCodes;
    }

    /**
     * get provinceList data
     * @return provinceList
     */
    public List<ProvincesBean> getProvinceList() {
        return provinceList;
    }

    /**
     * get dataLoaded result
     * @return isDataLoaded
     */
    public boolean isDataLoaded() {
        // True only after loadBeanData or a local JSON parse has finished. The getters return live
        // structures, so callers should check this before reading them.
        return dataLoaded;
    }

    public void init(@NonNull Context context, boolean isUpdate) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // an activity. The district search below still receives the passed context.
        this.context = context.getApplicationContext();
        initRegionCodes();
        // Both loads are asynchronous, so init returns before any province or district data is
        // available.
        initCityList(isUpdate);
        searchDistricts(context);
    }

    /**
     * Joins the province, city and area names and the detail text with no separators. Any id
     * without a match, and an empty detail string, is skipped. For example, a known province and
     * city with an unknown area give just the two names followed by the detail.
     */
    public String formatAddress(long provinceId, long cityId, long areaId, String detailsAddress) {
        StringBuilder sb = new StringBuilder();
        ProvincesBean provinceBean = getProvinceById(provinceId);
        if (provinceBean != null) {
            sb.append(provinceBean.getProvinceName());
        }
        CitiesEntity cityByName = getCityById(cityId);
        if (cityByName != null) {
            sb.append(cityByName.getCityName());
        }
        AreasEntity areaBean = getAreaById(areaId);
        if (areaBean != null) {
            sb.append(areaBean.getAreaName());
        }
        if (!TextUtils.isEmpty(detailsAddress)) {
            sb.append(detailsAddress);
        }
        return sb.toString();
    }

    public AreasEntity getAreaById(long areaId) {
        return areasById.get(areaId);
    }

    public AreasEntity getAreaByName(String stringExtra) {
        return areasByName.get(stringExtra);
    }

    public CitiesEntity getCityById(long cityId) {
        return citiesById.get(cityId);
    }

    public CitiesEntity getCityByName(String cityName) {
        return citiesByName.get(cityName);
    }

    public DistrictBean getDistrictBean(String adcode) {
        // A null or empty adcode gives null.
        if (TextUtils.isEmpty(adcode)) {
            return null;
        }
        // When no district has been parsed yet, this starts a new search and returns null. The
        // caller has to ask again after that search finishes, and an empty result each time starts
        // another search.
        if (districtsByAdcode.size() == 0) {
            searchDistricts(context);
            return null;
        }
        return districtsByAdcode.get(adcode);
    }

    public ProvincesBean getProvinceById(long provinceId) {
        return provincesById.get(provinceId);
    }

    public ProvincesBean getProvinceByName(String provinceName) {
        return provincesByName.get(provinceName);
    }

    public HashMap<Long, AreasEntity> getAreasById() {
        return areasById;
    }

    public Map<String, List<String>> getAreaNamesByCity() {
        return areaNamesByCity;
    }

    public HashMap<String, AreasEntity> getAreasByName() {
        return areasByName;
    }

    public HashMap<Long, CitiesEntity> getCitiesById() {
        return citiesById;
    }

    public Map<String, List<String>> getCityNamesByProvince() {
        return cityNamesByProvince;
    }
}
