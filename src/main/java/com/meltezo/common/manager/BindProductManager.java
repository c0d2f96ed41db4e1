/*
 * Singleton registry mapping product ids to BaseProduct instances. The registerProduct overloads
 * either take an instance or build one by reflection. Reflection uses the public no-arg
 * constructor, or, for a ClassBean, the constructor matching its parameter types, called with its
 * args. The entry is stored under the given ids or under the product's own getProductId. A later
 * registration for the same id replaces the earlier one. Reflection or registration failures are
 * only printed, so the caller gets no signal and nothing is stored for that call.
 */
package com.meltezo.common.manager;

import com.meltezo.common.base.product.BaseProduct;
import com.calsalio.module.bean.ClassBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BindProductManager {
    private static BindProductManager instance;
    /**
     * A plain HashMap with no synchronisation.
     */
    private Map<Integer, BaseProduct> products;

    private BindProductManager() {
        products = new HashMap<>();
    }

    public static BindProductManager getInstance() {
        if (instance == null) {
            synchronized (BindProductManager.class) {
                if (instance == null) {
                    instance = new BindProductManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取产品类
     *
     * @param productId
     * @return
     */
    public <T extends BaseProduct> T getProduct(int productId) {
        // Unchecked cast: a wrong T surfaces as a ClassCastException at the caller's assignment.
        // Returns null for an unregistered id.
        return (T) products.get(productId);
    }

    //注册product
    public void registerProduct(int productId, Class clazz) {
        try {
            // Needs a public no-arg constructor; any reflection failure lands in the catch below.
            BaseProduct product = (BaseProduct) Class.forName(clazz.getName()).getConstructor().newInstance();
            if (product == null) throw new Exception("registerProduct failed.");
            registerProduct(productId, product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //注册product
    public void registerProduct(int productId, BaseProduct product) {
        // A null product is ignored; otherwise any existing entry for this id is replaced.
        if (product != null) {
            try {
                if (products.containsKey(productId)) {
                    products.remove(productId);
                }
                products.put(productId, product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //注册多个相同type类型的产品
    public void registerProduct(Class clazz, int... productIds) {
        try {
            BaseProduct product = (BaseProduct) Class.forName(clazz.getName()).getConstructor().newInstance();
            // One instance is shared by all the ids, so registerProduct(P.class, 10, 11) makes
            // getProduct(10) and getProduct(11) return the same object, state included.
            registerProduct(product, productIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册多个相同type类型的产品
    public void registerProduct(BaseProduct product, int... productIds) {
        try {
            // With a null product or no ids, nothing is registered.
            if (product == null || productIds.length == 0) return;
            for (int productId : productIds) {
                if (products.containsKey(productId)) {
                    products.remove(productId);
                }
                products.put(productId, product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册product
    public void registerProduct(Class clazz) {
        try {
            BaseProduct product = (BaseProduct) Class.forName(clazz.getName()).getConstructor().newInstance();
            if (product == null) throw new Exception("registerProduct failed.");
            // The key comes from the product itself rather than from the caller.
            registerProduct(product.getProductId(), product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册product
    public void registerProduct(BaseProduct product) {
        if (product != null) {
            try {
                int productId = product.getProductId();
                if (products.containsKey(productId)) {
                    products.remove(productId);
                }
                products.put(productId, product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //注册product
    public void registerProduct(ClassBean<?> productBean) {
        if (productBean != null) {
            try {
                // The constructor is picked by the ClassBean's parameter types and invoked with
                // its args; a mismatch throws and is caught below.
                BaseProduct product = (BaseProduct) newObject(getConstructor(productBean.getClazz(), productBean.getParamTypes()),
                        productBean.getArgs());
                registerProduct(product.getProductId(), product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The varargs array is passed straight to Constructor.newInstance as the argument list.
     */
    private static Object newObject(Constructor<?> constructor, Object... params) throws IllegalAccessException,
            InvocationTargetException, InstantiationException {
        return constructor.newInstance(params);
    }

    /**
     * Resolves the class again by its name, then looks up the public constructor with exactly
     * these parameter types.
     */
    private static Constructor<?> getConstructor(Class clazz, Class<?>... parameterTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        return Class.forName(clazz.getName()).getConstructor(parameterTypes);
    }

    private static Constructor<?> getConstructor(String className, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameterTypes);
    }
}
