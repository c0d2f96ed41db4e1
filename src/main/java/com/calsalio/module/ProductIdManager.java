/*
 * Holds a process-wide table of ModuleIdProvider objects keyed by integer product ids, kept apart
 * from the module registry so the same id can hold different objects in each. getInstance creates
 * the single shared instance on first use. Entries arrive as ready-made instances, as classes
 * built through their public no-argument constructor, or as ClassBean descriptions built with
 * matching constructor arguments. Each is stored under the object's getModuleId unless the caller
 * supplies an id. Any exception while building or storing is printed and swallowed, leaving the
 * table as it was.
 */
package com.calsalio.module;

import com.calsalio.module.base.ModuleIdProvider;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.util.ModuleUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ProductIdManager {

    private static ProductIdManager instance;

    /**
     * Map of modules by id.
     */
    private Map<Integer, ModuleIdProvider> products = new HashMap<>();

    /**
     * Package-private, so only code in this package can construct one besides getInstance.
     */
    ProductIdManager() {
    }

    /**
     * Looks the class up again by its name and accepts only a public constructor with exactly
     * these parameter types.
     */
    private static Constructor<?> findConstructor(Class cls, Class<?>... params) throws ClassNotFoundException, NoSuchMethodException {
        Class modulesClass = Class.forName(cls.getName());
        Constructor<?> cnt = modulesClass.getConstructor(params);
        return cnt;
    }

    private static Constructor<?> findConstructorByName(String clsName, Class<?>... params) throws ClassNotFoundException, NoSuchMethodException {
        Class modulesClass = Class.forName(clsName);
        Constructor<?> cnt = modulesClass.getConstructor(params);
        return cnt;
    }

    public static ProductIdManager getInstance() {
        if (instance == null) {
            synchronized (ProductIdManager.class) {
                if (instance == null) {
                    instance = new ProductIdManager();
                }
            }
        }
        return instance;
    }

    private static Object newInstance3(Constructor<?> cnt, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return cnt.newInstance(args);
    }

    /**
     * Returns null for an unknown id. The unchecked cast means a wrong T only fails when the
     * caller assigns the result.
     */
    public <T extends ModuleIdProvider> T getProduct(int moduleId) {
        return (T) products.get(moduleId);
    }

    /**
     * Repeats the random draw while the value is already a key; nothing is stored, so two calls
     * before any put can return the same id.
     */
    public int generateProductId() {
        int rand = ModuleUtil.randomSmallInt();

        while (products.containsKey(rand)) {
            rand = ModuleUtil.randomSmallInt();
        }
        return rand;
    }

    /**
     * A null module is skipped, and an existing entry with the same id is replaced.
     */
    public void putProduct(int moduleId, ModuleIdProvider module) {
        if (module != null) {
            try {
                if (products.containsKey(moduleId)) {
                    products.remove(moduleId);
                }
                products.put(moduleId, module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void registerProductClassWithId(int moduleId, Class modulesCls) {
        try {
            // The caller's id is used as the key instead of the object's getModuleId, and a class
            // without a public no-argument constructor ends in a printed exception.
            ModuleIdProvider module = (ModuleIdProvider) Class.forName(modulesCls.getName()).getConstructor().newInstance();
            if (module == null) {
                throw new Exception("registerProductId failed.");
            }
            putProduct(moduleId, module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅注册{@link ModuleIdProvider}的单例接口实现类，或免反射初始化实例方式
     *
     * @param module
     */
    public void registerProductInstance(ModuleIdProvider module) {
        if (module != null) {
            try {
                // The key comes from the object itself, so two instances reporting the same id
                // keep only the one registered last.
                int moduleId = module.getModuleId();
                if (products.containsKey(moduleId)) {
                    products.remove(moduleId);
                }
                products.put(moduleId, module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复杂的场景使用注册
     *
     * @param classBean
     */
    public void registerProductBean(ClassBean<?> classBean) {
        if (classBean != null) {
            try {
                Class modulesCls = classBean.getClazz();
                // The types and args from the bean must match the constructor in count and order,
                // or the lookup or call throws and the exception is printed.
                Constructor<?> classCon = findConstructor(modulesCls, classBean.getParamTypes());
                ModuleIdProvider module = (ModuleIdProvider) newInstance3(classCon, classBean.getArgs());

                if (module == null) {
                    throw new Exception("registerProductId failed.");
                }
                putProduct(module.getModuleId(), module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 仅注册使用{@link ModuleIdProvider}的默认无参构造函数的单例或多例实现类
     *
     * @param modulesCls
     */
    public void registerProductClass(Class modulesCls) {
        try {
            ModuleIdProvider module = (ModuleIdProvider) Class.forName(modulesCls.getName()).getConstructor().newInstance();
            if (module == null) {
                throw new Exception("registerProductId failed.");
            }
            putProduct(module.getModuleId(), module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
