/*
 * Keeps a static registry of product ids treated as ZigBee gateways, seeded with one built-in id
 * and extendable at runtime; a null lookup returns false.
 */
package com.dev.bind.ui.module.zigbee;

import java.util.HashSet;
import java.util.Set;

public class ZigbeeProducts {
    /**
     * Static and shared by all callers; adding an id that is already present leaves the set
     * unchanged.
     */
    private static Set<Integer> productIds = new HashSet<>();

    static {
        // 系统预设zigbee网关
        productIds.add(7710);
    }

    /**
     * 添加zigbee网关的产品Id
     */
    public static void addProducts(Integer... product) {
        if (product == null) {
            return;
        }
        for (Integer id : product) {
            productIds.add(id);
        }
    }

    /**
     * 查找一个Integer对应的productId是否是zigbee网关
     */
    public static boolean containsProduct(Integer p) {
        if (p == null) {
            return false;
        }
        return productIds.contains(p);
    }
}
