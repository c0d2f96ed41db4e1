/*
 * Keeps one process-wide static map from a lookup type to an ordered list of registration beans,
 * and returns or builds objects from the first entry or from every entry. Registration methods
 * either take the first interface a class declares as the key or accept an explicit key. The
 * replace methods clear a key's list so the new object becomes its only entry. Construction uses
 * reflection: a bean's class and argument types select a public constructor, which is then called
 * with the bean's arguments. The single-object getters read only index 0, so the earliest
 * registration under a key wins unless it is replaced.
 */
package com.calsalio.sdk;

import com.calsalio.library.base.HBaseInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry that maps an interface to the implementations registered for it.
 */
public class LibraryService {

    /**
     * The key is the type looked up, and the list holds registrations in insertion order. A list
     * is created on the first add and is never removed, and this one static map is shared by every
     * caller.
     */
    private static HashMap<Class<?>, List<ArgsBean<?>>> register = new HashMap<>();

    /**
     * find the public constructor of the class with the given parameter types
     */
    public static Constructor<?> findConstructor(Class clzz, Class<?>... args)
            throws ClassNotFoundException, NoSuchMethodException
    {
        // Loads the class again by name through Class.forName, then asks for a public constructor
        // whose parameter types match args in order; a non-public or non-matching constructor
        // raises NoSuchMethodException.
        return Class.forName(clzz.getName()).getConstructor(args);
    }

    /**
     * find the public constructor of the named class with the given parameter types
     */
    public static Constructor<?> findConstructorByName(String claszz, Class<?>... args)
            throws ClassNotFoundException, NoSuchMethodException
    {
        // Same lookup as findConstructor but from a fully qualified name, so an unknown name
        // raises ClassNotFoundException.
        return Class.forName(claszz).getConstructor(args);
    }

    /**
     * Returns the stored object of the first registration under claszz without constructing
     * anything. A null key, an unknown key, an empty list, a null first entry or an entry holding
     * no object all give null.
     */
    public static <T> T getInstance(Class<T> claszz)
    {
        if (claszz == null) {
            return null;
        }
        List<ArgsBean<?>> clzsList = register.get(claszz);
        if (clzsList == null) {
            return null;
        }
        if (clzsList.size() <= 0) {
            return null;
        }
        ArgsBean<?> info = clzsList.get(0);
        if (info == null) {
            return null;
        }
        Object object = info.getObject();
        if (object == null) {
            return null;
        }
        // The cast is unchecked, so a stored object that is not a T only fails later, where the
        // caller uses it as T.
        return (T) object;
    }


    /**
     * Prefers the module object held by the first registration and falls back to constructing one
     * from its class, argument types and arguments only when there is none.
     */
    public static <T> T getOrCreateInstance(Class<T> claszz)
    {
        List<ArgsBean<?>> clzsList = register.get(claszz);
        if (clzsList == null || clzsList.isEmpty()) {
            return null;
        }
        try {
            ArgsBean<?> object = clzsList.get(0);
            if (object.gethBaseInterface() != null) {
                return (T) object.gethBaseInterface();
            }
            else {
                return (T) newInstance(
                        findConstructor(object.getClazz(), object.getArgsTypes()),
                        object.getArgs());
            }
        }
        catch (Exception e) {
            // Any reflection failure, including a missing constructor or a constructor that
            // throws, is printed and turned into a null result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Constructs a fresh instance from the first registration's class and arguments and never
     * reads any stored module object. Lookup misses and failures give null, as in
     * getOrCreateInstance.
     */
    public static <T> T createInstance(Class<T> claszz)
    {
        List<ArgsBean<?>> clzsList = register.get(claszz);
        if (clzsList == null || clzsList.isEmpty()) {
            return null;
        }
        try {
            ArgsBean<?> object = clzsList.get(0);
            return (T) newInstance(findConstructor(object.getClazz(), object.getArgsTypes()),
                    object.getArgs());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * create an instance of every class registered for the given type;
     * returns null when none could be created
     */
    public static <T> List<T> createAllInstances(Class<T> claszz)
    {
        // Each registration is tried on its own, and a null entry or one whose construction throws
        // is skipped. With three entries where the second fails, the list holds the first and
        // third instances in registration order.
        List<ArgsBean<?>> clzsList = register.get(claszz);
        if (clzsList == null || clzsList.isEmpty()) {
            return null;
        }
        List<T> instanceLists = new ArrayList<>();
        for (ArgsBean<?> object : clzsList) {
            if (object == null) {
                continue;
            }
            try {
                instanceLists
                        .add((T) newInstance(
                                findConstructor(object.getClazz(), object.getArgsTypes()),
                                object.getArgs()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (instanceLists.isEmpty()) {
            return null;
        }
        return instanceLists;
    }


    /**
     * Creates a new instance through the given constructor, passing {@code args} to it.
     *
     * @see Constructor#newInstance(Object[])
     */
    public static Object newInstance(Constructor<?> constructor, Object... args)
            throws IllegalAccessException, InvocationTargetException, InstantiationException
    {
        return constructor.newInstance(args);
    }

    /**
     * register the module object under the first interface of its class
     */
    public static void registerBaseInterface(HBaseInterface module)
    {
        if (module == null) {
            return;
        }
        if (module.getClass() == null) {
            return;
        }
        // Keys only by the first interface in the class's implements clause, since getInterfaces
        // lists directly declared interfaces in that order. A class implementing X, Y is found by
        // X alone, and interfaces inherited from superclasses are not used.
        Class<?>[] classes = module.getClass().getInterfaces();
        if (classes == null || classes.length <= 0) {
            return;
        }
        Class<?> clazz = classes[0];
        if (clazz == null) {
            return;
        }
        List<ArgsBean<?>> beanList = register.get(clazz);
        // A missing or empty list is replaced by a fresh list put into the map before the add, so
        // later registrations under the key append to it. Duplicate registrations are kept.
        if (beanList == null || beanList.isEmpty()) {
            beanList = new ArrayList<>();
            register.put(clazz, beanList);
        }
        beanList.add(new ArgsBean<>(module));
    }


    /**
     * register the bean under the first interface of its class
     */
    public static void registerBean(ArgsBean<?> bean)
    {
        if (bean == null) {
            return;
        }
        if (bean.getClazz() == null) {
            return;
        }
        // Same keying rule as registerBaseInterface, but taken from the bean's declared class, so
        // a class can be registered together with its constructor argument types and values.
        Class<?>[] classes = bean.getClazz().getInterfaces();
        if (classes == null || classes.length <= 0) {
            return;
        }
        Class<?> clazz = classes[0];
        if (clazz == null) {
            return;
        }
        List<ArgsBean<?>> beanList = register.get(clazz);
        if (beanList == null || beanList.isEmpty()) {
            beanList = new ArrayList<>();
            register.put(clazz, beanList);
        }
        beanList.add(bean);
    }


    /**
     * register the class under its first interface
     */
    public static void registerClass(Class<?> clazz)
    {
        // Keys by the class's first declared interface, as the other register methods do, and
        // wraps the class in a new bean for later reflective construction.
        Class<?>[] classes = clazz.getInterfaces();
        if (classes == null || classes.length <= 0) {
            return;
        }
        Class<?> clazz2 = classes[0];
        if (clazz2 == null) {
            return;
        }
        List<ArgsBean<?>> beanList = register.get(clazz2);
        if (beanList == null || beanList.isEmpty()) {
            beanList = new ArrayList<>();
            register.put(clazz2, beanList);
        }
        beanList.add(new ArgsBean<>(clazz));
    }

    /**
     * register the bean under the given class
     */
    public static <T> void addBean(Class<T> clazz, ArgsBean<?> bean)
    {
        // Uses the caller's key directly, so the bean's class need not implement it. A null bean
        // is appended too: createAllInstances skips it, while the first-entry getters then return
        // null.
        if (clazz == null) {
            return;
        }
        List<ArgsBean<?>> beanList = register.get(clazz);
        if (beanList == null || beanList.isEmpty()) {
            beanList = new ArrayList<>();
            register.put(clazz, beanList);
        }
        beanList.add(bean);
    }

    /**
     * register clazz2 under the given class
     */
    public static <T> void addClass(Class<T> clazz, Class<?> clazz2)
    {
        // Registers clazz2 for construction under an explicit key, where registerClass derives the
        // key itself.
        addBean(clazz, new ArgsBean<>(clazz2));
    }


    /**
     * register every entry of the map
     */
    public static void addBeans(Map<Class<?>, ArgsBean<?>> map)
    {
        if (map == null || map.isEmpty()) {
            return;
        }
        Set<Class<?>> classSet = map.keySet();
        if (classSet == null) {
            return;
        }
        Iterator<Class<?>> iterator = classSet.iterator();
        if (iterator == null) {
            return;
        }
        // Each map key contributes one bean, and pairs with a null key or a null value are
        // skipped.
        while (iterator.hasNext()) {
            Class<?> key = iterator.next();
            ArgsBean<?> value = map.get(key);
            if (key != null && value != null) {
                addBean(key, value);
            }
        }

    }

    /**
     * replace sdk module: becomes the only entry for each HBaseInterface it implements
     */
    public static <T extends HBaseInterface> void replaceBaseInterface(T module)
    {
        // Unlike the register methods, walks every directly declared interface and acts on each
        // one that is or extends HBaseInterface. For a class implementing A and Runnable, where A
        // extends HBaseInterface, only A's list is replaced.
        Class<? extends HBaseInterface> classLists = module.getClass();
        if (classLists == null) {
            return;
        }
        Class<?>[] classes = classLists.getInterfaces();
        if (classes == null || classes.length <= 0) {
            return;
        }
        for (Class<?> clazz : classes) {
            if (clazz == null) {
                continue;
            }
            if (!clazz.isInterface()) {
                continue;
            }
            if (HBaseInterface.class.isAssignableFrom(clazz)) {
                List<ArgsBean<?>> beanList = register.get(clazz);
                if (beanList == null || beanList.isEmpty()) {
                    beanList = new ArrayList<>();
                    register.put(clazz, beanList);
                } else {
                    // Clearing in place keeps the same list object in the map, so earlier
                    // registrations under this key are dropped.
                    beanList.clear();
                }
                beanList.add(new ArgsBean<>(module));
            }
        }
    }

    /**
     * replace sdk module: becomes the only entry for each interface it implements
     */
    public static <T> void replaceObject(T inter)
    {
        // Same replacement as replaceBaseInterface but for every directly declared interface,
        // whatever its type, so an object implementing two interfaces becomes the sole entry under
        // both.
        Class<? extends Object> classLists = inter.getClass();
        if (classLists == null) {
            return;
        }
        Class<?>[] classes = classLists.getInterfaces();
        if (classes == null || classes.length <= 0) {
            return;
        }
        for (Class<?> clazz : classes) {
            if (clazz == null) {
                continue;
            }
            if (!clazz.isInterface()) {
                continue;
            }
            List<ArgsBean<?>> beanList = register.get(clazz);
            if (beanList == null || beanList.isEmpty()) {
                beanList = new ArrayList<>();
                register.put(clazz, beanList);
            } else {
                beanList.clear();
            }
            beanList.add(new ArgsBean<>(inter));
        }
    }

}
