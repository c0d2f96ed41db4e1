/*
 * Provisions a Wi-Fi device over Esptouch and then registers it with the server. startConfig saves
 * the ModuleBean in currentModuleBean, opens a UDP listener on port 60002 and starts Esptouch;
 * each decoded packet that matchDevice accepts is stored back into that bean and reported through
 * onModuleConfigListener.onDone. startRegister later reads the stored packet bean, sends its
 * serial and type with httpApi.onUpdate, and on success binds the returned device id with
 * httpApi.onBind, so registration depends on a configured bean. stopConfig stops Esptouch and
 * release stops the UDP listener.
 */
package com.meltezo.ikecin.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.ikecin.api.WifiConfigurer;
import com.meltezo.ikecin.bean.IkecinUdpDataBean;
import com.meltezo.ikecin.udp.UdpManager;
import com.meltezo.ikecin.udp.bean.PacketBuffer;
import com.meltezo.ikecin.udp.listener.PacketListener;
import com.meltezo.ikecin.util.IkecinDecoder;
import com.espressif.iot.esptouch.EsptouchManager;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.WiFiModuleFactory;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * esp-touch的Wifi配网
 */
public class IkecinModuleImpl extends WiFiModuleFactory implements WifiConfigurer {


    private EsptouchManager esptouchManager;

    /**
     * Defaults to 143 when the no-argument constructor is used; the int constructor replaces it,
     * and getModuleId returns whichever applies.
     */
    private int moduleId = 143;
    private UdpManager udpManager;


    // Not used by this module; always 0
    @Override
    public int encode(short bytes) {
        return 0;
    }

    /**
     * Set by startConfig and read by matchDevice and the packet listener; it stays null until
     * startConfig passes its type checks, so matchDevice rejects everything before then.
     */
    private ModuleBean currentModuleBean;



    /**
     * Reads the phone's current access point SSID, BSSID and local IP, then starts a new
     * EsptouchManager with the target router credentials, kept in a field so stopConfig can stop
     * it.
     */
    @Override
    public void startEsptouch(Activity activity, String ssid, String password) {
        // current access point and local address
        String apSsid = EspNetUtil.getWifiConnectedSsid(activity);
        String apBssid = EspNetUtil.getWifiConnectedBssid(activity);
        String localIP = EspNetUtil.getLocalInetAddress(activity).getHostAddress();
        System.out.println("### " + apSsid + " " + apBssid + " " + localIP);

        esptouchManager = new EsptouchManager(apSsid, apBssid, localIP);
        esptouchManager.setSsid(ssid);
        esptouchManager.setApPassword(password);
        Logc.debug("uu## EsptouchModuleImpl.startConfig ssid=" + ssid);
        esptouchManager.start5();
    }



    /**
     * Returns 1 for null input or when the module holds no IkecinUdpDataBean and 2 for a
     * non-ModuleBean; otherwise it returns 0 at once and the outcome arrives later through
     * onModuleRegisterListener.
     */
    @Override
    protected int startRegister(Object obj) {
        if (obj == null) {
            return 1;
        }
        if (!(obj instanceof ModuleBean)) {
            return 2;
        }

        ModuleBean moduleBean = (ModuleBean) obj;
        Object object = moduleBean.getModule();
        IkecinUdpDataBean udpDataBean = null;
        if (object != null && object instanceof IkecinUdpDataBean)
            udpDataBean = (IkecinUdpDataBean) object;
        if (udpDataBean == null) {
            Logc.error("IkecinUdpDataBean is null");
            return 1;
        }

        String productId = String.valueOf(moduleBean.getProductId());
        String sn = udpDataBean.getSn();

        // If JSON building throws, str stays null and onUpdate is still called with it.
        String str = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sn", udpDataBean.getSn());
            jsonObject.put("std_type", udpDataBean.getStd_type());
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpApi.onUpdate(productId, sn, str, new ResultCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean serverBean) {
                // A null response ends the flow with error 1; otherwise the returned device id is
                // bound in a second request.
                if (serverBean == null) {
                    if (onModuleRegisterListener != null)
                        onModuleRegisterListener.onError(1, new Exception("ServerInfoBean is null"));
                    return;
                }
                String deviceId = serverBean.getDeviceId();
                httpApi.onBind(deviceId, new ResultCallback() {
                    // A bind failure only reaches onMessage; onError is not called on this path.
                    @Override
                    public void onFailed(int errorCode, Throwable error) {
                        if (onModuleRegisterListener != null)
                            onModuleRegisterListener.onMessage(errorCode, error.getMessage());
                    }

                    @Override
                    public void onResponse(Object clinkBean) {
                        if (onModuleRegisterListener != null)
                            onModuleRegisterListener.onSuccess(clinkBean);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            // An update failure is reported twice: first as a message, then as an error with the
            // same code.
            @Override
            public void onFailed(int errorCode, Throwable error) {
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onMessage(errorCode, error.getMessage());
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onError(errorCode, error);
            }

            @Override
            public void onComplete() {
            }
        });
        return 0;
    }


    /**
     * Matches on the configured broadcast name rather than the product id: the name is compared
     * ignoring case with the decimal text of std_type, so "1" matches std_type 1 but "01" or " 1"
     * does not. An empty or null name never matches.
     */
    @Override
    protected boolean matchDevice(Object udpBean) {
        if (null == currentModuleBean) {
            return false;
        }

        if (udpBean instanceof IkecinUdpDataBean) {
            IkecinUdpDataBean bean = (IkecinUdpDataBean) udpBean;
            if (TextUtils.isEmpty(currentModuleBean.getRadioCastName())) {
                return false;
            }
            if (currentModuleBean.getRadioCastName().equalsIgnoreCase(String.valueOf(bean.getStd_type()))) {
                return true;
            } else {
                Logc.error("not match,radioCastName:" + currentModuleBean.getRadioCastName() + "<==>" + bean.getStd_type());
            }

        }

        return false;
    }


    @Override
    public int getModuleId() {
        return moduleId;
    }

    public IkecinModuleImpl(int moduleId) {
        this.moduleId = moduleId;
    }

    public IkecinModuleImpl() {
    }


    /**
     * Stops only the UDP listener; stopConfig is what stops Esptouch.
     */
    @Override
    public void release() {

        if (udpManager != null) {
            udpManager.stop();
        }
    }


    /**
     * Returns 1 for null, 2 for a non-ModuleBean, 19 when the UDP socket fails, and 0 otherwise;
     * Esptouch failures, including a null router WiFiBean, become warning -1 without changing the
     * result.
     */
    @Override
    public int startConfig(Activity activity, Object obj) {
        if(obj==null){
            return 1;
        }

        if(!(obj instanceof ModuleBean)){
            return 2;
        }
        currentModuleBean = (ModuleBean) obj;
        WiFiBean wiFiBean = currentModuleBean.getRouterWiFi();

        try {
            // Stopping the earlier listener first keeps a repeated startConfig from leaving two
            // listeners running.
            if (udpManager != null) {
                udpManager.stop();
            }
            udpManager = new UdpManager(ModuleUtil.getWifiIpAddress(activity),60002);
            udpManager.startListening(ModuleUtil.getWifiIpAddress(activity));
            udpManager.setPacketListener(new PacketListener() {
                @Override
                public void onPacket(PacketBuffer packetBuffer) {
                    // Undecodable packets are dropped; each matching one overwrites the stored MAC
                    // and module and calls onDone again.
                    IkecinUdpDataBean bean = IkecinDecoder.decode(packetBuffer.getData());
                    if (bean != null) {
                        Logc.debug("udpManager:" + bean.toString());
                        if(matchDevice(bean)){
                            currentModuleBean.setDevMacAddr(bean.getSn());
                            currentModuleBean.setModule(bean);
                            if(onModuleConfigListener!=null){
                                onModuleConfigListener.onDone(currentModuleBean);
                            }
                        }
                    }
                }
            });
        } catch (SocketException e) {
            e.printStackTrace();
            Logc.error("udp start err");
            return 19;
        }
        try {
            startEsptouch(activity,wiFiBean.getSsid(),wiFiBean.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
            if(onModuleConfigListener!=null)
                onModuleConfigListener.onWarning(-1, e.getMessage());
        }

        return 0;
    }

    @Override
    public void stopConfig() {

        if(esptouchManager!=null){
            esptouchManager.stop();
        }
    }

}
