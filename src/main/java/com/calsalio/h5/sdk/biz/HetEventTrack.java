/*
 * Exposes two JavaScript-callable methods that forward page analytics to a logging manager looked
 * up by class name at run time through reflection. Each call resolves the class, its getInstance
 * method and the target method again. If the class or a method is absent, or a call throws, the
 * exception is caught and only logged, so the page call has no effect.
 */
package com.calsalio.h5.sdk.biz;

import android.webkit.JavascriptInterface;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Set;

public class HetEventTrack {
    /**
     * 统计事件
     */
    @JavascriptInterface
    public void eventTrack(String eventId, String duration, String attributes){
        Logc.printError("HetEventTrack,"+eventId+","+duration+","+attributes+"");
        Class<?> logManager = null;
        try {
            logManager = Class.forName("com.calsalio.hetlogmanagersdk.Hetlogmanager");
            // Each Double value is written in plain notation without trailing zeros: 3.0 gives
            // "3", 2.50 gives "2.5", 1.0E7 gives "10000000"; other values go through
            // String.valueOf, so a null value becomes "null".
            HashMap<String, Object> attribute = GsonUtil.getInstance().toObject(attributes, HashMap.class);
            HashMap<String, String> attributeResult = new HashMap<>();
            Set<String> keySet = attribute.keySet();
            for (String keyId : keySet) {
                Object objects = attribute.get(keyId);
                if (objects != null && objects instanceof Double) {
                    Double objects1 = (Double) objects;
                    BigDecimal bigDecimal = BigDecimal.valueOf(objects1).stripTrailingZeros();
                    attributeResult.put(keyId, bigDecimal.toPlainString());
                } else {
                    attributeResult.put(keyId, String.valueOf(objects));
                }

            }
            Method onEvent = logManager.getDeclaredMethod("onEvent", String.class, long.class, HashMap.class);
            Method getInstance = logManager.getDeclaredMethod("getInstance");
            Object startInstance = getInstance.invoke(null);
            // duration must be a decimal integer string; anything else makes Long.parseLong throw,
            // and the event is dropped in the catch.
            onEvent.invoke(startInstance, eventId, Long.parseLong(duration), attributeResult);
        } catch (Exception e) {
            Logc.printError("class method not found");
            e.printStackTrace();
        }
    }

    /**
     * 统计页面
     */
    @JavascriptInterface
    public void pageTrack(int type,String pageName){
        Logc.printError("HetEventTrack,"+type+","+pageName+"");
        Class<?> logManager = null;
        try {
            logManager = Class.forName("com.calsalio.hetlogmanagersdk.Hetlogmanager");
            Method method = null;
            // A type of 1 calls onResume for the page; any other value calls onPause.
            if(type==1){
                method = logManager.getDeclaredMethod("onResume",String.class);
            }else {
                method = logManager.getDeclaredMethod("onPause",String.class);
            }
            Method getInstance = logManager.getDeclaredMethod("getInstance");
            Object startInstance = getInstance.invoke(null);
            method.invoke(startInstance, pageName);
        } catch (Exception e) {
            Logc.printError("class method not found");
            e.printStackTrace();
        }
    }
}
