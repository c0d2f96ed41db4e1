/*
 * Keeps a process-wide registry mapping integer ids to ModuleIdProvider objects, reached through
 * the singleton that getInstance creates lazily. Objects enter either ready-made or built by
 * reflection, from a class's public no-argument constructor or from a ClassBean's parameter types
 * and arguments. Each is stored under its own getModuleId or under an id the caller gives. A later
 * registration under an existing id replaces the earlier entry. Failures are caught and printed,
 * so a failed registration leaves the map unchanged.
 */
package com.calsalio.module;

import com.calsalio.module.base.ModuleIdProvider;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.util.ModuleUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BindModuleManager {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static BindModuleManager instance;

    /**
     * Map of modules by id.
     */
    private Map<Integer, ModuleIdProvider> modules = new HashMap<>();

    /**
     * Package-private, so subclasses in this package, such as HModuleManager, can call it.
     */
    BindModuleManager() {
    }

    /**
     * Resolves the class again by name and returns only a public constructor whose parameter types
     * match params exactly; otherwise NoSuchMethodException is thrown.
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

    public static BindModuleManager getInstance() {
        if (instance == null) {
            synchronized (BindModuleManager.class) {
                if (instance == null) {
                    instance = new BindModuleManager();
                }
            }
        }
        return instance;
    }

    private static Object newInstance2(Constructor<?> cnt, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return cnt.newInstance(args);
    }

    /**
     * Returns null when nothing is registered under the id. The cast to T is unchecked, so asking
     * for the wrong type fails with ClassCastException where the result is assigned.
     */
    public <T extends ModuleIdProvider> T getModule(int moduleId) {
        return (T) modules.get(moduleId);
    }

    /**
     * Draws random values until one is not already a key. The id is not reserved, so it stays free
     * only until something is put under it.
     */
    public int generateModuleId() {
        int rand = ModuleUtil.randomSmallInt();

        while (modules.containsKey(rand)) {
            rand = ModuleUtil.randomSmallInt();
        }
        return rand;
    }

    /**
     * A null module is ignored, which leaves any existing entry under that id in place.
     */
    public void putModule(int moduleId, ModuleIdProvider module) {
        if (module != null) {
            try {
                if (modules.containsKey(moduleId)) {
                    modules.remove(moduleId);
                }
                modules.put(moduleId, module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void registerModuleClassWithId(int moduleId, Class modulesCls) {
        try {
            // This needs a public no-argument constructor, or the exception is printed and nothing
            // is stored. The caller's id is used instead of the module's own getModuleId.
            ModuleIdProvider module = (ModuleIdProvider) Class.forName(modulesCls.getName()).getConstructor().newInstance();
            if (module == null) {
                throw new Exception("registerModule failed.");
            }
            putModule(moduleId, module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅注册{@link ModuleIdProvider}的单例接口实现类，或免反射初始化实例方式
     *
     * @param module
     */
    public void registerModuleInstance(ModuleIdProvider module) {
        if (module != null) {
            try {
                int moduleId = module.getModuleId();
                if (modules.containsKey(moduleId)) {
                    modules.remove(moduleId);
                }
                modules.put(moduleId, module);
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
    public void registerModuleBean(ClassBean<?> classBean) {
        if (classBean != null) {
            try {
                Class modulesCls = classBean.getClazz();
                // getParamTypes and getArgs must line up in count and order, for example types
                // {String.class} with args {"x"}; a mismatch throws and is only printed.
                Constructor<?> classCon = findConstructor(modulesCls, classBean.getParamTypes());
                ModuleIdProvider module = (ModuleIdProvider) newInstance2(classCon, classBean.getArgs());

                if (module == null) {
                    throw new Exception("registerModule failed.");
                }
                putModule(module.getModuleId(), module);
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
    public void registerModuleClass(Class modulesCls) {
        try {
            ModuleIdProvider module = (ModuleIdProvider) Class.forName(modulesCls.getName()).getConstructor().newInstance();
            if (module == null) {
                throw new Exception("registerModule failed.");
            }
            putModule(module.getModuleId(), module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
