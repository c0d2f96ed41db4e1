/*
 * Acts as the shared registry and dispatcher for pairing devices. The constructor registers module
 * implementations by module id in BindModuleManager, and keeps a separate id-to-BindFactory map
 * for the scan and bind entry points. build records the current device, the discover callback and
 * the activity, then returns an Observable that starts configuration according to the module's
 * type. A UDP listener matches replies against that current device and hands them to processBind.
 * processBind either reports AP or hybrid devices through the callback stored by bind, or passes
 * the device to the discover callback. Because these fields are shared, build and bind must run
 * before replies can be routed.
 */
package com.calsalio.bind.logic.api.bind;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.callback.type.BleModuleFactory;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.factory.BindFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ap.HeTApModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.ap.HetApImpl;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleTwoRomImpl;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModulesImpl;
import com.calsalio.bind.logic.api.bind.modules.ble_wifi.BleWiFiImpl;
import com.calsalio.bind.logic.api.bind.modules.ble_wifi.BleWiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ble_wifi.BleWiFiModulesImpl;
import com.calsalio.bind.logic.api.bind.modules.gateway.VirtualGateWayFactory;
import com.calsalio.bind.logic.api.bind.modules.gateway.VirtualGateWayModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.hybird.BybirdModuleImpl;
import com.calsalio.bind.logic.api.bind.modules.hybird.HybirdModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3.HanFengImpl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3.WiFiHanfengV3Impl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7.HanFengV7Impl;
import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv7.WiFiHanFengV7Impl;
import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.HetSmartlinkWiFiImpl;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.v4.NewBindSDK;
import com.calsalio.log.Logc;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.base.ModuleIdProvider;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.udp.core.smartlink.OnDisplayChangeListener;
import com.calsalio.udp.core.smartlink.callback.OnDeviceRecvSsidListener;
import com.calsalio.udp.core.smartlink.callback.OnUdpDataCallback;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import rx.Subscriber;

/**
 * Normally reached through getInstance. The constructor is public, so every extra instance
 * registers the same module ids again in the shared BindModuleManager.
 */
public class ModuleManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ModuleManager instance;
    /**
     * The device being configured, set by both build and bind. The UDP listener uses it as a
     * filter and as the template it clones for each matching reply.
     */
    private DeviceProductBean currentDevice;
    /**
     * Set in build. It receives non-AP discoveries from processBind and is also handed to the
     * module init calls.
     */
    private IDeviceDiscover<DeviceProductBean> deviceDiscover;
    /**
     * Reset to null at the start of bind. It is filled with a localized message just before bind
     * throws, but only when an app context exists.
     */
    private String bindFailedReason;
    /**
     * Module id to BindFactory, used only by startScan, startBind, stopScan and stopBind. Ids 9,
     * 53, 1 and 74 are registered as modules but have no entry here, so those methods return null
     * or do nothing for them. Id 10 has an entry here but is not registered as a module.
     */
    private Map<Integer, BindFactory> bindFactoryMap = new HashMap<>();
    /**
     * Defaults to 100. The setters clamp it to a minimum of 10. This class only stores it and does
     * not define its unit.
     */
    private int scanTimeOut = 100;
    private int bindTimeOut = 100;
    /**
     * Upper-cased MAC addresses already reported through the AP path of processBind. build clears
     * it, so each MAC is reported at most once per build.
     */
    private HashSet<String> discoverDevice = new HashSet<>();
    /**
     * The module chosen during the latest build subscription. startConfigWiFiModule, stopConfig
     * and stopConfigWiFiModule read it; bind uses its own local variable instead.
     */
    private ModuleIdProvider module;
    /**
     * The activity passed to build, forwarded to the BLE, AP and hybrid init calls and to
     * NewBindSDK.
     */
    private Activity context;
    /**
     * Set by bind. processBind's AP path and forApToCheckBindState report through it, so both rely
     * on bind having been called first.
     */
    private OnBindCallBack onBindCallBack;

    /**
     * Shared UDP channel. build starts it for WiFi, AP and hybrid modules, send8100 and
     * startConfigWiFiModule send through it, and stopConfigWiFiModule stops it.
     */
    private OnDisplayChangeListener dataInteractions = new OnDisplayChangeListener(new OnUdpDataCallback<UdpDeviceDataBean>() {
        @Override
        public void onReceive(UdpDeviceDataBean udpDeviceDataBean) {
            // Without a current device there is nothing to compare against. Returning here also
            // keeps the log line below from dereferencing null.
            if (currentDevice == null) return;


            Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "过滤设备条件:" + "大类[" + currentDevice.getDeviceTypeId() + "]" + " 小类[" + currentDevice.getDeviceSubtypeId() + "]");
            // A reply is used only if both its type and subtype equal the current device's. For
            // example, with a current device of 5/2, a packet reporting 5/3 is ignored.
            if (currentDevice == null
                    || udpDeviceDataBean == null
                    || udpDeviceDataBean.getDeviceType() != currentDevice.getDeviceTypeId()
                    || udpDeviceDataBean.getDeviceSubType() != currentDevice.getDeviceSubtypeId()) {

                return;
            }

            // Cloning keeps currentDevice as an unchanged template, so each reply gets its own
            // bean with its own address, port and MAC. The clone may come back null, which the
            // next line guards against.
            DeviceProductBean productBean = currentDevice.clone();
            if (productBean != null) {
                productBean.setIp(udpDeviceDataBean.getIp());
                productBean.setPort(udpDeviceDataBean.getPort());
                productBean.setDeviceMacAddr(udpDeviceDataBean.getDeviceMac());
                productBean.setDeviceTypeId(udpDeviceDataBean.getDeviceType());
                productBean.setDeviceSubtypeId(udpDeviceDataBean.getDeviceSubType());
                productBean.setBrandId(udpDeviceDataBean.getCustomerId());
                // The reply's open-protocol flag is mapped to protocol version 11; otherwise the
                // version is set to 10.
                productBean.setProtocolVersion(udpDeviceDataBean.isOpenProtocol() ? 11 : 10);

                processBind(productBean);

            }

        }

    });


    /**
     * Registers module implementations under fixed ids in BindModuleManager. Several ids share one
     * implementation type: 3 and 25 use the V3 type, and 11, 24 and 29 use the V7 type. Id 1
     * starts as the older BLE implementation, and build may replace it later.
     */
    public ModuleManager() {
        registerModule(3, WiFiHanfengV3Impl.initialize(AppDelegate.getAppContext()));
        registerModule(25, WiFiHanfengV3Impl.initialize(AppDelegate.getAppContext()));
        registerModule(11, (WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext())));
        registerModule(24, (WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext())));
        registerModule(29, (WiFiHanFengV7Impl.initialize(AppDelegate.getAppContext())));
        registerModule(70, (HeTApModuleImpl.initialize()));
        registerModule(9, ApModuleImpl.initialize(AppDelegate.getAppContext()));
        registerModule(53, (BybirdModuleImpl.initialize(AppDelegate.getAppContext())));
        registerModule(64, (BleWiFiModulesImpl.initialize(AppDelegate.getAppContext())));
        registerModule(1, (new BleModulesImpl()));
        registerModule(74, (new VirtualGateWayModuleImpl()));


        // These factories serve the startScan and startBind entry points. Keep the keys in step
        // with the module ids above whenever an id should support both paths.
        bindFactoryMap.put(64, new BleWiFiImpl());
        bindFactoryMap.put(3, new HanFengImpl());
        bindFactoryMap.put(25, new HanFengImpl());
        bindFactoryMap.put(11, new HanFengV7Impl());
        bindFactoryMap.put(24, new HanFengV7Impl());
        bindFactoryMap.put(29, new HanFengV7Impl());
        bindFactoryMap.put(10, new HetSmartlinkWiFiImpl());
        bindFactoryMap.put(70, new HetApImpl());

    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers build only one
     * instance.
     */
    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses between the two reporting routes based on the current device's module id, not on the
     * reply bean's.
     */
    private void processBind(DeviceProductBean productBean) {
        //若是设备ap类型的模块直接返回0200数据帧给他，不要再给产品发现回调了
        if (currentDevice != null && (ApModuleManager.isAp(currentDevice.getModuleId()) || isHybird(currentDevice.getModuleId()))) {
            Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "=============" + "处理Ap设备绑定 processBind " + "当前设备:" + productBean.getDeviceMacAddr() + " 目标设备:" + currentDevice.getDeviceMacAddr());

            // Both MAC addresses must be non-null, and they are compared ignoring case. For
            // example, "a1:b2" matches "A1:B2".
            if (null != currentDevice.getDeviceMacAddr() && null != productBean.getDeviceMacAddr()
                    && productBean.getDeviceMacAddr().toUpperCase().equalsIgnoreCase(currentDevice.getDeviceMacAddr().toUpperCase())) {
                //现将MAC地址缓存下来，
                if (!discoverDevice.contains(currentDevice.getDeviceMacAddr().toUpperCase())) {
                    discoverDevice.add(currentDevice.getDeviceMacAddr().toUpperCase());
                    Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "=============" + "准备发0200数据帧啦~~~");
                    productBean.setModuleType(ModuleType.AP);
                    // Reports through the callback stored by bind, which must already be set or
                    // this call fails.
                    onBindCallBack.onSucess(productBean);
                }
            }
        } else {
            // onDiscover takes an array, so the single bean is wrapped in a one-element array.
            DeviceProductBean[] productBeans = new DeviceProductBean[1];
            productBeans[0] = productBean;
            deviceDiscover.onDiscover(productBeans);
        }
    }

    private void startUdpService() throws Exception {
        // Starts the UDP listener with the application context rather than the activity.
        dataInteractions.start(AppDelegate.getAppContext());
    }


    /**
     * Resolves the module for the device, then finishes binding according to the module's type.
     * The instanceof checks run in order, so the first matching type wins. BaseModuleFactory is
     * checked last, after the more specific types. The device bean is tagged with a ModuleType
     * before each callback.
     */
    public void bind(final DeviceProductBean device, final OnBindCallBack callBack) throws Exception {
        // Clearing first means a reason left from an earlier attempt never carries over.
        bindFailedReason = null;
        if (device == null) {
            if (AppDelegate.getAppContext() != null) {
                bindFailedReason = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_obj_null);
            }
            throw new Exception("DeviceSubTypeBean is null.");
        }
        // This local variable shadows the field, so bind never changes the module that build
        // selected.
        ModuleIdProvider module = BindModuleManager.getInstance().getModule(device.getModuleId());
        // When the id is not registered but the bind type is BLE, the generic BLE module under id
        // 1 is used instead.
        if (module == null && BleModuleManager.isBle(device.getBindType())) {
            module = BindModuleManager.getInstance().getModule(1);
        }
        if (module == null) {
            if (AppDelegate.getAppContext() != null) {
                bindFailedReason = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_unfound_module);
            }
            throw new Exception("Can not find module.");
        }
        // Stored before dispatching so later UDP replies and forApToCheckBindState can report to
        // the same caller.
        this.onBindCallBack = callBack;
        currentDevice = device;
        System.err.println("uu ########### " + module.toString());
        if (module instanceof WiFiModuleFactory) {
            System.err.println("uu ########### WiFiModuleFactory " + module.toString());
            // WiFi modules succeed at once. The device itself is found later through the UDP
            // listener.
            device.setModuleType(ModuleType.WIFI);
            callBack.onSucess(device);
        } else if (module instanceof BleModuleFactory) {
            System.err.println("uu ########### BleModuleFactory " + module.toString());
            BleModuleFactory bleModuleFactory = (BleModuleFactory) module;
            // Both outcomes tag the device as BLE and report the original device object, not the
            // bean passed to the inner callback.
            bleModuleFactory.connect(new IBindStatusCallback<DeviceProductBean>() {
                @Override
                public void onSucess(DeviceProductBean deviceProductBean) {
                    device.setModuleType(ModuleType.BLE);
                    callBack.onSucess(device);
                }

                @Override
                public void onFailed(Throwable reason) {
                    device.setModuleType(ModuleType.BLE);
                    callBack.onFailed(device, reason);
                }
            }, device);
        } else if (module instanceof ApModuleFactory) {
            System.err.println("uu ########### ApModuleFactory " + module.toString());
            ApModuleFactory apModuleFactory = (ApModuleFactory) module;
            // AP modules switch the device onto the router. Success and failure are both tagged
            // AP.
            apModuleFactory.switchRouter(new IBindStatusCallback<DeviceProductBean>() {
                @Override
                public void onSucess(DeviceProductBean deviceProductBean) {
                    device.setModuleType(ModuleType.AP);
                    callBack.onSucess(device);
                }

                @Override
                public void onFailed(Throwable reason) {
                    device.setModuleType(ModuleType.AP);
                    callBack.onFailed(device, reason);
                }
            }, device);
        } else if (module instanceof HybirdModuleFactory) {
            System.err.println("uu ########### HybirdModuleFactory " + module.toString());
            // The cast expects the hybrid module to be a BybirdModuleImpl, which is what the
            // constructor registers under 53.
            final BybirdModuleImpl bleModuleFactory = (BybirdModuleImpl) module;
            // In AP mode the router switch runs: success is tagged WIFI and failure AP. Otherwise
            // the bind succeeds at once as WIFI.
            if (bleModuleFactory.isAp()) {
                bleModuleFactory.switchRouter(new IBindStatusCallback<DeviceProductBean>() {
                    @Override
                    public void onSucess(DeviceProductBean deviceProductBean) {
                        device.setModuleType(ModuleType.WIFI);
                        callBack.onSucess(device);
                    }

                    @Override
                    public void onFailed(Throwable reason) {
                        device.setModuleType(ModuleType.AP);
                        callBack.onFailed(device, reason);
                    }
                }, device);
            } else {
                device.setModuleType(ModuleType.WIFI);
                callBack.onSucess(device);
            }
        }
        // 自定义ble+wifi 绑定
        else if (module instanceof BleWiFiModuleFactory) {
            System.err.println("uu ########### BleWiFiModuleFactory " + module.toString());
            BleWiFiModuleFactory factory = (BleWiFiModuleFactory) module;
            factory.connect(new IBindStatusCallback<DeviceProductBean>() {
                @Override
                public void onSucess(DeviceProductBean deviceProductBean) {
                    device.setModuleType(ModuleType.BLE);
                    // The MAC address learned during connection is copied onto the caller's device
                    // before reporting.
                    device.setDeviceMacAddr(deviceProductBean.getDeviceMacAddr());
                    callBack.onSucess(device);
                }

                @Override
                public void onFailed(Throwable reason) {
                    device.setModuleType(ModuleType.BLE);
                    callBack.onFailed(device, reason);
                }
            }, device);

        } else if (module instanceof VirtualGateWayFactory) {
            VirtualGateWayModuleImpl virtualGateWay = (VirtualGateWayModuleImpl) module;
            // The virtual gateway reports to the callback itself; no ModuleType is set here.
            virtualGateWay.bind(device, callBack);
        } else if (module instanceof BaseModuleFactory) {
            // A false return from NewBindSDK is turned into a failure callback instead of an
            // exception.
            if (!NewBindSDK.getInstance().startBind(device, callBack)) {
                callBack.onFailed(device, new Exception("NewBindSDK failed."));
            }
        } else {
            System.err.println("uu ########### Invalidate Module. " + module.toString());
            // Reached when the module matches none of the known types. The reason is recorded
            // before throwing.
            if (AppDelegate.getAppContext() != null) {
                bindFailedReason = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_unknow_module);
            }
            throw new Exception("Invalidate Module.");
        }
    }

    /**
     * Sets the shared state immediately but returns a cold Observable, so no module lookup or
     * configuration happens until someone subscribes. The emitted Boolean tells whether
     * configuration started.
     */
    public rx.Observable<Boolean> build(final DeviceProductBean productBean, final SSidInfoBean ssidInfoBean, IDeviceDiscover deviceDiscover, Activity act) {
        this.context = act;
        this.deviceDiscover = deviceDiscover;
        this.currentDevice = productBean;

        // The older BLE implementation is used only when the bind type is BLE and the module id is
        // classed as old BLE.
        boolean isOldBle = BleModuleManager.isBle(productBean.getBindType()) && BleModuleManager.isOldBle(productBean.getModuleId());
        // Clearing here lets every device be reported again during this new round.
        discoverDevice.clear();

        // Id 1 becomes the old BLE module, or the two-ROM BLE module when the device's module id
        // is unregistered. The subscription's fallback to id 1 then picks the right one.
        if (isOldBle) {
            registerModule(1, (new BleModulesImpl()));
        } else if ((this.module = BindModuleManager.getInstance().getModule(productBean.getModuleId())) == null) {
            registerModule(1, (new BleModuleTwoRomImpl()));
        }
        return rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The lookup is repeated at subscription time, and the result is stored in the
                // field that the stop methods read later.
                module = BindModuleManager.getInstance().getModule(productBean.getModuleId());
                if (module == null)
                    module = BindModuleManager.getInstance().getModule(1);

                if (module != null) {
                    try {
                        if (module instanceof WiFiModuleFactory) {
                            // The UDP listener is started before startConfig so replies to the
                            // broadcast configuration are captured.
                            startUdpService();
                            WiFiModuleFactory factory = (WiFiModuleFactory) module;
                            factory.setSSID(ssidInfoBean.getSsid());
                            factory.setSSIDPassword(ssidInfoBean.getPass());
                            factory.startConfig();
                            subscriber.onNext(true);
                        } else if (module instanceof BleModuleFactory) {
                            BleModuleFactory factory = (BleModuleFactory) module;
                            // The init result is what gets emitted, and configuration starts only
                            // when init succeeded.
                            boolean issuc = factory.initBle(productBean, ModuleManager.this.deviceDiscover, context);
                            if (issuc) {
                                factory.startConfig();
                            }
                            subscriber.onNext(issuc);
                        } else if (module instanceof ApModuleFactory) {
                            startUdpService();
                            ApModuleFactory factory = (ApModuleFactory) module;
                            factory.init(productBean, ModuleManager.this.deviceDiscover, context, ssidInfoBean);
                            factory.startConfig();
                            subscriber.onNext(true);
                        } else if (module instanceof HybirdModuleFactory) {

                            HybirdModuleFactory factory = (HybirdModuleFactory) module;
                            startUdpService();
                            // For hybrid modules the SSID and password are set before init, and
                            // init also receives the full SSID bean.
                            factory.setSSID(ssidInfoBean.getSsid());
                            factory.setSSIDPassword(ssidInfoBean.getPass());
                            factory.init(productBean, ModuleManager.this.deviceDiscover, context, ssidInfoBean);
                            factory.startConfig();
                            subscriber.onNext(true);
                        } else if (module instanceof BleWiFiModuleFactory) {
                            BleWiFiModuleFactory factory = (BleWiFiModuleFactory) module;
                            boolean issuc = factory.initBle(productBean, ModuleManager.this.deviceDiscover, context, ssidInfoBean);
                            if (issuc) {
                                factory.startConfig();
                            }
                            subscriber.onNext(issuc);
                        } else if (module instanceof VirtualGateWayFactory) {
                            VirtualGateWayModuleImpl virtualGateWay = (VirtualGateWayModuleImpl) module;
                            // The gateway gets the device and discover callback through setters
                            // rather than an init call.
                            virtualGateWay.setDeviceProductBean(productBean);
                            virtualGateWay.setDeviceDiscover(deviceDiscover);
                            virtualGateWay.startConfig();
                            subscriber.onNext(true);
                        } else if (module instanceof BaseModuleFactory) {
                            // NewBindSDK receives the subscriber as well, and is given the
                            // currentDevice field rather than productBean. Its return value is
                            // emitted.
                            subscriber.onNext(NewBindSDK.getInstance().startConfig(currentDevice, ssidInfoBean, ModuleManager.this.deviceDiscover, context, subscriber));
                        }


                    } catch (Exception e) {
                        // Any exception while starting is delivered through onError.
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                } else {
                    // No module exists for either the device's id or id 1.
                    subscriber.onError(new Exception("ModuleId(" + productBean.getModuleId() + ") is unregistered"));
                }
            }
        });

    }

    /**
     * Lets other code report an AP device through the callback stored by bind. The bean is tagged
     * AP first.
     */
    public void forApToCheckBindState(DeviceProductBean deviceProductBean) {
        Logc.print("uu ======forApToCheckBindState " + deviceProductBean.getDeviceMacAddr());
        deviceProductBean.setModuleType(ModuleType.AP);
        onBindCallBack.onSucess(deviceProductBean);
    }

    public String getBindFailedReason() {
        return bindFailedReason;
    }

    public int getBindTimeOut() {
        return bindTimeOut;
    }

    /**
     * Returns the module under id 1 only while it is the older BLE implementation. It returns null
     * once build has registered the two-ROM implementation.
     */
    public BleModulesImpl getBle() {
        ModuleIdProvider module = BindModuleManager.getInstance().getModule(1);

        if (module != null && module instanceof BleModulesImpl) {
            return (BleModulesImpl) module;
        }
        return null;
    }

    public DeviceProductBean getCurrentDevice() {
        return currentDevice;
    }

    public int getScanTimeOut() {
        return scanTimeOut;
    }

    /**
     * True only for a registered hybrid module that is currently in AP mode.
     */
    public boolean isHybird(int moduleId) {
        ModuleIdProvider module = BindModuleManager.getInstance().getModule(moduleId);
        if (null != module && module instanceof HybirdModuleFactory) {
            return ((HybirdModuleFactory) module).isAp();
        }

        return false;
    }

    public boolean isHybirdOrHetAp(int moduleId) {
        // Id 70 is where the constructor registers HeTApModuleImpl.
        return isHybird(moduleId) || moduleId == 70;
    }

    public void registerModule(int moduleId, BaseFactory factory) {
        // Registers a factory under an explicit id in the shared registry used by bind and build.
        BindModuleManager.getInstance().putModule(moduleId, factory);
    }

    public void send8100(String cmd, byte[] data) {
        // Forwards a command and its payload over the shared UDP channel.
        if (null != dataInteractions) {
            dataInteractions.send(cmd, data);
        }
    }

    public void setBindFailedReason(String bindFailedReason) {
        this.bindFailedReason = bindFailedReason;
    }

    public void setBindTimeOut(int bindTimeOut) {
        // Values below 10 are raised to 10: 5 becomes 10, while 30 stays 30.
        this.bindTimeOut = (bindTimeOut < 10) ? 10 : bindTimeOut;
    }

    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener listener) {
        if (null != dataInteractions) {
            dataInteractions.setOnDeviceRecvSsidListener(listener);
        }
    }

    public void setScanTimeOut(int scanTimeOut) {
        // Clamped in the same way as the bind timeout, with a minimum of 10.
        this.scanTimeOut = (scanTimeOut < 10) ? 10 : scanTimeOut;
    }

    public rx.Observable<Boolean> startBind(DeviceProductBean device, OnBindCallBack<DeviceProductBean> onBindCallBack) throws Exception {
        // Returns null when no BindFactory exists for the module id, for example id 9.
        if (device == null) throw new Exception("DeviceProductBean is null");
        final BindFactory factory = bindFactoryMap.get(device.getModuleId());
        if (null == factory) return null;
        return factory.startBind(device, onBindCallBack);
    }

    public void startConfigWiFiModule(String ssid,
                                      short deviceType,
                                      String SSIDPassword,
                                      String passWord,
                                      boolean isOpenChannel,
                                      int customId) {

        // When build has not chosen a module, UDP configuration starts directly. Since instanceof
        // is false for null, the later check cannot start it a second time.
        if (null == module) {
            dataInteractions.startConfig(ssid, deviceType, SSIDPassword, passWord, isOpenChannel, customId);
        }

        // Only the WiFi, AP and hybrid types use the UDP channel for configuration.
        if (module instanceof WiFiModuleFactory || module instanceof ApModuleFactory || module instanceof HybirdModuleFactory) {
            dataInteractions.startConfig(ssid, deviceType, SSIDPassword, passWord, isOpenChannel, customId);
        }
    }

    public rx.Observable<DeviceProductBean> startScan(BindBean<DeviceProductBean> bindBean, OnScanCallBack<DeviceProductBean> onScanCallBack) throws Exception {
        if (bindBean == null) {
            throw new Exception("bindbean is null");
        }
        if (bindBean.getData() == null) {
            throw new Exception("DeviceProductBean is null");
        }
        // The factory is chosen by the module id of the bean inside bindBean. A missing factory
        // returns null rather than throwing.
        final BindFactory factory = bindFactoryMap.get(bindBean.getData().getModuleId());
        if (null == factory) return null;
        return bindFactoryMap.get(bindBean.getData().getModuleId()).startScan(bindBean, onScanCallBack);
    }

    public void stopBind(int moduleId) {
        // Does nothing when the id has no BindFactory.
        BindFactory factory = bindFactoryMap.get(moduleId);
        if (null != factory) {
            factory.stopBind();
        }
    }

    public void stopConfig() {
        // Asks the chosen module to stop if it is a BaseFactory. NewBindSDK is stopped in every
        // case.
        if (null != module) {
            System.out.println("uu ModudleManeger.stopConfig");
            if (module instanceof BaseFactory) {
                BaseFactory baseFactory = (BaseFactory) module;
                baseFactory.stopConfig();
            }
        }

        NewBindSDK.getInstance().stopConfig();
    }

    /**
     * 停止广播数据
     *
     * @param context
     */
    public void stopConfigWiFiModule(Context context) {
        // Stops the UDP channel when no module was chosen, or when the module uses UDP. AP and
        // hybrid modules are released as well. NewBindSDK is released in every case.
        if (null == module) {
            dataInteractions.stop(context);
        }

        if (module instanceof WiFiModuleFactory || module instanceof ApModuleFactory || module instanceof HeTApModuleImpl
                || module instanceof HybirdModuleFactory) {
            dataInteractions.stop(context);
            if (module instanceof ApModuleFactory) {
                ((ApModuleFactory) module).release();
            }
        }

        // Hybrid modules are released here, after the UDP channel has been stopped above.
        if (module != null && module instanceof HybirdModuleFactory) {
            ((HybirdModuleFactory) module).release();
        }

        NewBindSDK.getInstance().release();
    }

    public void stopScan(int moduleId) {
        // Does nothing when the id has no BindFactory.
        BindFactory factory = bindFactoryMap.get(moduleId);
        if (null != factory) {
            factory.stopScan();
        }
    }

    public void registerModule(Class module, Context context) throws Exception {
        // Registers a class to be built with a single Context constructor argument, supplied as
        // context.
        BindModuleManager.getInstance().registerModuleBean(new ClassBean<>(module).parmType(Context.class).args(context));
    }

    public void registerModule(ModuleIdProvider module) {
        // Registers an existing instance and leaves the id to BindModuleManager.
        BindModuleManager.getInstance().registerModuleInstance(module);
    }

    public void registerModule(int moduleId, ModuleIdProvider module) {
        BindModuleManager.getInstance().putModule(moduleId, module);
    }

    public void registerModule(Class module) {
        // Registers a class with no id or constructor arguments given here.
        BindModuleManager.getInstance().registerModuleClass(module);
    }

    public void registerModule(int moduleId, Class module) {
        // Registers a class under an explicit module id.
        BindModuleManager.getInstance().registerModuleClassWithId(moduleId, module);
    }

}
