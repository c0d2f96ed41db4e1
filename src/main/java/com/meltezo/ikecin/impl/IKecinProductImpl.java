/*
 * Provisions a Wi-Fi device and prepares its registration parameters. onProductStartConfig opens a
 * UDP listener on port 60002 at the phone's Wi-Fi address, then starts Esptouch with the router
 * SSID and password from the inherited moduleBean. Each decoded packet goes through onUdpPacket
 * and matchesUdpBean, which compares its std_type with the type mapped from the product id; on a
 * match the packet bean is stored in moduleBean and onDone fires. onProductStartBind and
 * onClinkParam later build the registration JSON from that stored bean, so configuration must
 * succeed before binding.
 */
package com.meltezo.ikecin.impl;

import android.app.Activity;

import com.meltezo.common.base.ModuleType;
import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.meltezo.ikecin.bean.IkecinUdpDataBean;
import com.meltezo.ikecin.udp.UdpManager;
import com.meltezo.ikecin.udp.bean.PacketBuffer;
import com.meltezo.ikecin.util.IkecinDecoder;
import com.espressif.iot.esptouch.EsptouchManager;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.ModuleUtil;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IKecinProductImpl extends BaseClinkWifiProductFactory {

    public static final int TYPE_MAIN = 0;
    public static final int TYPE_ALT = 1;
    public static final int TYPE_UNKNOWN = -1;
    public static final int PRODUCT_ID_MAIN = 11762;
    public static final int PRODUCT_ID_ALT = 11758;
    /**
     * Shared by every instance: the static block maps 11762 to TYPE_MAIN and 11758 to TYPE_ALT,
     * and putProductMapping can add ids or replace these at runtime.
     */
    private static final Map<Integer, Integer> PRODUCT_TYPE_MAP = new HashMap<>();
    static {
        PRODUCT_TYPE_MAP.put(PRODUCT_ID_MAIN, TYPE_MAIN);
        PRODUCT_TYPE_MAP.put(PRODUCT_ID_ALT, TYPE_ALT);
    }
    /**
     * Looks up the mapped type, falling back to TYPE_UNKNOWN: toStdType(11758) returns 1, and an
     * unmapped id such as 5 returns -1.
     */
    public static int toStdType(int productId) {
        Integer v = PRODUCT_TYPE_MAP.get(productId);
        return v == null ? TYPE_UNKNOWN : v;
    }

    private UdpManager udpManager;
    private EsptouchManager esptouchManager;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.WIFI;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        Logc.info("DevArgsbean=" + devArgsBean);
    }


    /**
     * Accepts only an IkecinUdpDataBean whose std_type equals the type mapped from moduleBean's
     * product id; other objects and a missing moduleBean give false without logging. For product
     * 11762 the expected type is 0, so a packet reporting 1 is logged as a mismatch; an unmapped
     * product expects -1.
     */
    private boolean matchesUdpBean(Object udpBean) {
        if (moduleBean == null) {
            return false;
        }

        if (udpBean instanceof IkecinUdpDataBean) {
            IkecinUdpDataBean bean = (IkecinUdpDataBean) udpBean;
            final int bean_std_type = toStdType(moduleBean.getProductId());
            if (bean_std_type == bean.getStd_type()) {
                return true;
            }
            Logc.error("Product id=" + moduleBean.getProductId()
                    + " not match type:"
                    + bean_std_type + "<==>" + bean.getStd_type());
        }
        return false;
    }

    /**
     * Packets for which decode returns null are dropped silently. Every matching packet repeats
     * the update, so a later match overwrites the stored MAC and module and calls onDone again.
     */
    private void onUdpPacket(PacketBuffer packetBuffer) {
        IkecinUdpDataBean bean = IkecinDecoder.decode(packetBuffer.getData());
        if (bean != null) {
            Logc.debug("udpManager:" + bean.toString());
            if (matchesUdpBean(bean)) {
                moduleBean.setDevMacAddr(bean.getSn());
                moduleBean.setModule(bean);
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onDone(moduleBean);
                }
            }
        }
    }

    /**
     * Adds or overrides an entry in the shared map, which changes what toStdType, and so
     * matchesUdpBean, returns for every instance.
     */
    public static void putProductMapping(int productId, int stdType) {
        PRODUCT_TYPE_MAP.put(productId, stdType);
    }

    /**
     * Reads the phone's current access point SSID, BSSID and local IP, then gives the target
     * router credentials to a new EsptouchManager kept in a field so onProductStopConfig can stop
     * it.
     */
    public void startEsptouch(Activity activity, String ssid, String password) {
        // current access point and local address
        String apSsid = EspNetUtil.getWifiConnectedSsid(activity);
        String apBssid = EspNetUtil.getWifiConnectedBssid(activity);
        String localIP = EspNetUtil.getLocalInetAddress(activity).getHostAddress();
        Logc.info("Start scan with apSsid=" + apSsid + ", apBssid=" + apBssid
                + ", ip=" + localIP
                + ", ssid=" + ssid);

        esptouchManager = new EsptouchManager(apSsid, apBssid, localIP);
        esptouchManager.setSsid(ssid);
        esptouchManager.setApPassword(password);
        esptouchManager.start5();
    }

    /**
     * Builds the registration JSON from the bean stored by onUdpPacket; the serial fills sn,
     * wifiId, mac and identifier alike. A missing moduleBean or stored bean reports error 1 to
     * onModuleRegisterListener and returns null, which onProductStartBind turns into result 1.
     */
    @Override
    public JSONObject onClinkParam() {
        if (moduleBean == null) {
            Logc.error("moduleBean is null");
            if (onModuleRegisterListener != null) {
                onModuleRegisterListener.onError(1, new Exception("moduleBean is null"));
            }
            return null;
        }
        try {
            Object obj = moduleBean.getModule();
            IkecinUdpDataBean udpDataBean = obj instanceof IkecinUdpDataBean ? (IkecinUdpDataBean) obj : null;
            if (udpDataBean == null) {
                Logc.error("IkecinUdpDataBean is null");
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onError(1, new Exception("IkecinUdpDataBean is null"));
                }
                return null;
            }
            JSONObject param = new JSONObject();
            param.put("sn", udpDataBean.getSn());
            param.put("std_type", udpDataBean.getStd_type());

            param.put("wifiId", udpDataBean.getSn());
            param.put("mac", udpDataBean.getSn());
            param.put("identifier", udpDataBean.getSn());
            Logc.info("CLink params=" + param);
            return param;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when a JSONException is thrown; the base class decides the result.
        return super.onClinkParam();
    }


    @Override
    protected void onProductDestroy() {
        Logc.info("On destroy");
    }

    @Override
    public int onProductStartBind() {
        if (onClinkParam() == null) {
            return 1;
        }
        return super.onProductStartBind();
    }

    /**
     * Returns 1 without moduleBean, 19 if the UDP socket cannot be opened, and 0 otherwise.
     * Esptouch errors, including a null router WiFiBean, are caught and only reported as warning
     * -1, so they do not change the result.
     */
    @Override
    public int onProductStartConfig() {
        if (moduleBean == null) {
            return 1;
        }

        WiFiBean wiFiBean = moduleBean.getRouterWiFi();
        // Stopping the previous listener first means a repeated config run does not leave the
        // earlier listener running.
        if (udpManager != null) {
            udpManager.stop();
        }
        try {
            udpManager = new UdpManager(ModuleUtil.getWifiIpAddress(activity), 60002);
            udpManager.startListening(ModuleUtil.getWifiIpAddress(activity));
            udpManager.setPacketListener(buffer -> onUdpPacket(buffer));
        } catch (SocketException e) {
            e.printStackTrace();
            Logc.error("udp start err");
            return 19;
        }

        try {
            startEsptouch(activity, wiFiBean.getSsid(), wiFiBean.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onWarning(-1, e.getMessage());
            }
        }
        return 0;
    }

    @Override
    protected void onProductStopConfig() {
        Logc.info("Stopping config");
        if (esptouchManager != null) {
            esptouchManager.stop();
        }
    }

    /**
     * Stops the UDP listener, then defers to the base class.
     */
    @Override
    public void release() {
        if (udpManager != null) {
            Logc.info("Stopping UdpManager");
            udpManager.stop();
        }
        super.release();
    }
}
