/*
 * Singleton map of unbind hooks keyed by a string code; integer codes are converted with
 * String.valueOf, so get(7) and get("7") find the same hook. Registering a code again replaces its
 * hook, and clear removes every hook. Each hook gets a call before unbinding, which receives the
 * unbind callback, and one after.
 */
package com.meltezo.common.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除设备的钩子管理
 */
public class UnbindHookManager {

    public static final String EVENT_UNBIND_OK = "unbind.ok";

    /**
     * Created eagerly when the class loads.
     */
    private static final UnbindHookManager instance = new UnbindHookManager();

    private Map<String, IUnbindHook> interceptors;

    private UnbindHookManager() {
        interceptors = new HashMap<>();
    }

    public static UnbindHookManager getInstance() {
        return instance;
    }

    public void clear() {
        interceptors.clear();
    }

    public IUnbindHook get(int code) {
        // For example, get(42) looks up the key "42".
        return get(String.valueOf(code));
    }

    public IUnbindHook get(String code) {
        return interceptors.get(code);
    }

    public void register(String code, IUnbindHook hook) {
        // Replaces any hook already stored under this code.
        interceptors.put(code, hook);
    }

    /**
     * Only the before-unbind call receives the callback; the after-unbind call gets only the
     * context and the device.
     */
    public interface IUnbindHook {
        /**
         * 在解绑之前调用
         */
        public void beforeUnbindTortanex(Context context, DeviceBean productBean, IDetailUnBindEvent<String> callback);

        /**
         * 在解绑之后调用
         */
        public void afterUnbindTortanex(Context context, DeviceBean productBean);
    }
}
