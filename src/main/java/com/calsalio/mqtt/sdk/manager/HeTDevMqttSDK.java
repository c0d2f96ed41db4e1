/*
 * Fans each incoming MqttMsgData out to two static listener sets. Message listeners get the object
 * as it is, while data listeners get an MqttDataBean copy built by toDataBean. The sets are
 * static, so every instance shares them, and the add, remove, dispatch and clear methods all
 * synchronize on the instance returned by getInstance. The class also carries static string
 * helpers: split works out a chunk count and hands it to splitChunks, which cuts each piece
 * through safeSubstring.
 */
package com.calsalio.mqtt.sdk.manager;

import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.library.mqtt.callback.MqttDataBeanCallback;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.MqttMsgListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * mqtt收消息监听管理类
 */

public class HeTDevMqttSDK {
    private static HeTDevMqttSDK instance;
    /**
     * HashSet, so adding a listener that is equal to one already present has no effect.
     */
    private static Set<MqttMsgListener<MqttMsgData>> msgListeners = new HashSet<>();
    private static Set<MqttDataBeanCallback> dataListeners = new HashSet<>();

    public static HeTDevMqttSDK getInstance() {
        if (instance == null) {
            synchronized (HeTDevMqttSDK.class) {
                if (instance == null) {
                    instance = new HeTDevMqttSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Rounds the chunk count up, so the last chunk may be shorter. For example, "ABCDE" with size
     * 2 gives count 2 plus 1 for the remainder, which yields "AB", "CD" and "E". An empty string
     * gives an empty list, and a size of zero throws ArithmeticException from the division.
     */
    public static List<String> split(String str, int size) {
        int i;
        int count = str.length() / size;
        if (str.length() % size != 0) {
            i = 0 + 1;
        } else {
            i = 0;
        }
        return splitChunks(str, size, count + i);
    }

    /**
     * Chunk n covers characters n*size up to (n+1)*size, clamped by safeSubstring. If count asks
     * for more chunks than the string fills, a chunk starting exactly at the end is "" and any
     * chunk after that is null.
     */
    public static List<String> splitChunks(String str, int size, int count) {
        List<String> strList = new ArrayList();
        int index = 0;
        while (index < count) {
            int i = index + 1;
            strList.add(safeSubstring(str, index * size, i * size));
            index = i;
        }
        return strList;
    }

    public static void printHexDemo(String[] args) {
        // The returned list is discarded.
        split("FFFFFFFFFFFFFFFFFF3F0000000000000000000000000000000000000000000000000", 2);
        String cmdStartStr = "FF";
        // Parses "FF" as base 16 (255) and converts it back to lowercase hex "ff".
        String modelStr = Integer.toHexString(Integer.valueOf(cmdStartStr, 16).intValue());
        // Right-aligns the uppercased text in a width of 5, then turns the padding spaces into
        // zeros, printing "000FF".
        System.out.println(String.format("%" + 5 + "s", new Object[]{modelStr.toUpperCase()}).replaceAll(" ", "0"));
        System.out.println();
    }

    /**
     * A start past the end returns null instead of throwing, and an end past the end is clamped to
     * the length. A negative start still throws.
     */
    public static String safeSubstring(String s, int from, int to) {
        if (from > s.length()) {
            return null;
        }
        if (to > s.length()) {
            return s.substring(from, s.length());
        }
        return s.substring(from, to);
    }

    private MqttDataBean toDataBean(MqttMsgData msgData) {
        MqttDataBean dataBean = new MqttDataBean();
        dataBean.setCode(msgData.getCode());
        dataBean.setErrId(msgData.getErrId());
        dataBean.setJsonData(msgData.getJsonData());
        dataBean.setTopic(msgData.getTopic());
        // The bean's deviceId is filled from the message's messageId.
        dataBean.setDeviceId(msgData.getMessageId());
        return dataBean;
    }

    /**
     * 清除所人监听对象
     */
    public synchronized void clearListeners() {
        // The sets are static, so this empties them for every holder of this class.
        this.msgListeners.clear();
        this.dataListeners.clear();
    }

    /**
     * 分发数据 -- 消息内容
     */
    public synchronized void dispatch(MqttMsgData msgData) {
        if (msgData == null) {
            return;
        }
        // Iterates a copy, so a listener may add or remove listeners inside onMessage without a
        // ConcurrentModificationException. The lock is reentrant, so the same thread can call back
        // in.
        for (MqttMsgListener<MqttMsgData> listener : new ArrayList<>(msgListeners)) {
            listener.onMessage(msgData);
        }

        for (MqttDataBeanCallback dataListener : new ArrayList<>(dataListeners)) {
            // toDataBean runs once per listener, so each data listener receives its own
            // MqttDataBean object.
            dataListener.onData(toDataBean(msgData));
        }

    }

    /**
     * 添加监听对象
     */
    public synchronized void addDataListener(MqttDataBeanCallback listener) {
        if (listener == null) {
            return;
        }
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    /**
     * 添加监听对象
     */
    public synchronized void addMsgListener(MqttMsgListener<MqttMsgData> listener) {
        if (listener == null) {
            return;
        }
        if (!msgListeners.contains(listener)) {
            msgListeners.add(listener);
        }
    }

    /**
     * 移除监听对象
     *
     * @param listener
     */
    public synchronized void removeDataListener(MqttDataBeanCallback listener) {
        if (listener == null) {
            return;
        }

        if (dataListeners.contains(listener)) {
            dataListeners.remove(listener);
        }
    }

    /**
     * 移除监听对象
     *
     * @param listener
     */
    public synchronized void removeMsgListener(MqttMsgListener<MqttMsgData> listener) {
        if (listener == null) {
            return;
        }
        if (msgListeners.contains(listener)) {
            msgListeners.remove(listener);
        }
    }
}
