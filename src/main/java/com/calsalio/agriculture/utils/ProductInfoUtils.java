/*
 * Tests a device product id against fixed numeric ids. One overload family takes a
 * DeviceProductBean and returns false for null. The other takes the raw int id. The two families
 * do not cover the same set of ids: the bean-only forms include 8146, 4982, 7130, 8383 and the
 * combined 11010/11017 check, while the int-only form includes 11010 alone.
 */
package com.calsalio.agriculture.utils;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * 根据名字说的那样-此类定位产品相关的
 */

public class ProductInfoUtils {

    /**
     * A null bean yields false rather than throwing.
     */
    public static boolean isProduct11788(DeviceProductBean deviceList) {
        if (null != deviceList) {
            // The bean's id is a long, compared against an int literal widened to long.
            long productId = deviceList.getProductId();
            if (productId == 11788) return true;
        }
        return false;
    }

    /**
     * True for either id. For example 11017 gives true, while the int overload isProduct11010
     * would give false for 11017.
     */
    public static boolean isProduct11010Or11017(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 11010 || productId == 11017) return true;
        }
        return false;
    }

    public static boolean isProduct8146(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 8146) return true;
        }
        return false;
    }

    public static boolean isProduct11491(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 11491) return true;
        }
        return false;
    }

    public static boolean isProduct11368(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 11368) return true;
        }
        return false;
    }

    public static boolean isProduct11812(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 11812) return true;
        }
        return false;
    }

    public static boolean isProduct4982(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 4982) return true;
        }
        return false;
    }

    public static boolean isProduct11285(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 11285) return true;
        }
        return false;
    }

    public static boolean isProduct11814(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 11814) return true;
        }
        return false;
    }

    public static boolean isProduct7130(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 7130) return true;
        }
        return false;
    }

    public static boolean isProduct8383(DeviceProductBean deviceList) {
        if (null != deviceList) {
            long productId = deviceList.getProductId();
            if (productId == 8383) return true;
        }
        return false;
    }

    /**
     * Int overload of the bean check with the same name: a plain equality test.
     */
    public static boolean isProduct11788(int productId) {
        if (productId == 11788) return true;
        return false;
    }

    public static boolean isProduct11491(int productId) {
        if (productId == 11491) return true;
        return false;
    }

    public static boolean isProduct11368(int productId) {
        if (productId == 11368) return true;
        return false;
    }

    public static boolean isProduct11812(int productId) {
        if (productId == 11812) return true;
        return false;
    }

    public static boolean isProduct11285(int productId) {
        if (productId == 11285) return true;
        return false;
    }

    public static boolean isProduct11814(int productId) {
        if (productId == 11814) return true;
        return false;
    }

    /**
     * Checks 11010 only, unlike the bean method, which also accepts 11017.
     */
    public static boolean isProduct11010(int productId) {

        if (productId == 11010) return true;
        return false;
    }


}
