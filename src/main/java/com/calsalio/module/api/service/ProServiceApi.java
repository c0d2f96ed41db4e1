/*
 * A static registry that maps module ids to services. Registering a second service under the same
 * id replaces the first.
 */
package com.calsalio.module.api.service;

import com.calsalio.module.api.service.base.BaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 moduleId 注册和获取的 Service 集合
 */
public class ProServiceApi {

    private static Map<Integer, BaseService> services = new HashMap<>();

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
     * assignment. An id that was never registered returns null.
     */
    public static <T extends BaseService> T getService(int moduleid) {
        return (T) services.get(moduleid);
    }

    public static void registerService(int moduleid, BaseService service) {
        services.put(moduleid, service);
    }
}
