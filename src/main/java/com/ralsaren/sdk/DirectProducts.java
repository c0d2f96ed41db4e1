/*
 * At class load, fills a public, mutable static map whose one key, 160, maps to the set {8368,
 * 8371}.
 */
package com.ralsaren.sdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DirectProducts {

    public static Map<Integer, Set<Integer>> DIRECT_PRODUCTS = new HashMap<>();

    static {
        Set<Integer> products = new HashSet<>();
        products.add(8368);
        products.add(8371);

        DIRECT_PRODUCTS.put(160, products);
    }
}
