/*
 * Resolves a subclass's generic arguments by walking up its superclasses to the first
 * parameterized one, then instantiates the chosen argument through its no-argument constructor.
 * getT and getTM create the presenter and model this way; getTM and setActivity also hand an
 * Activity to a BaseRetrofit model, and getTT returns the first argument itself. Every method
 * returns null or does nothing instead of throwing when a class is missing or cannot be created,
 * so callers must check for null.
 */
package com.calsalio.basic.base.util;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers for the MVP base classes: they read the type arguments a subclass gives its
 * generic base class and create the presenter and model from them.
 */
public class TUtil {

    /**
     * @return the i-th type argument of o's nearest parameterized superclass, or null
     */
    private static Class<?> typeArgument(Object o, int i) {
        if (o == null) {
            return null;
        }
        Class<?> c = o.getClass();
        // The walk starts at o's own class. For an activity declared as extends
        // Base<SomePresenter, SomeModel>, i 0 gives SomePresenter and i 1 gives SomeModel. An
        // argument like List<String> yields its raw class List, while a type variable yields null.
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                if (i >= 0 && i < args.length) {
                    Type a = args[i];
                    if (a instanceof Class) {
                        return (Class<?>) a;
                    }
                    if (a instanceof ParameterizedType && ((ParameterizedType) a).getRawType() instanceof Class) {
                        return (Class<?>) ((ParameterizedType) a).getRawType();
                    }
                }
                // The search stops at the first parameterized superclass even when i is out of
                // range there; it does not look further up.
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<?> c) {
        // Interfaces and abstract classes can't be instantiated, so they are rejected before
        // trying; a failure in the no-argument constructor also ends in null.
        if (c == null || c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            return null;
        }
        try {
            return (T) c.newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Creates the presenter: an instance of the i-th type argument of o's generic superclass.
     *
     * @return the new instance, or null when the argument is missing, abstract or not creatable
     */
    public static <T> T getT(Object o, int i) {
        return newInstance(typeArgument(o, i));
    }

    /**
     * Creates the model: an instance of the i-th type argument of o's generic superclass; a
     * BaseRetrofit model gets o as its activity, as setActivity gives it.
     *
     * @return the new instance, or null when the argument is missing, abstract or not creatable
     */
    public static <T> T getTM(Object o, int i) {
        T model = newInstance(typeArgument(o, i));
        // The context is handed over only when o is an Activity and the model is a BaseRetrofit;
        // any other model is returned as created.
        if (o instanceof Activity && model instanceof BaseRetrofit) {
            ((BaseRetrofit<?>) model).setContext((Activity) o);
        }
        return model;
    }

    /**
     * @return the class given as first type argument of o's generic superclass (the service
     * interface of a BaseRetrofit subclass), or null
     */
    public static Class<?> getTT(Object o) {
        return typeArgument(o, 0);
    }

    /**
     * Hands the activity to the model: finds in o the field holding an instance of the i-th type
     * argument and, when that instance is a BaseRetrofit, gives it o as its activity.
     */
    public static void setActivity(Object o, int i) {
        if (!(o instanceof Activity)) {
            return;
        }
        Class<?> type = typeArgument(o, i);
        if (type == null) {
            return;
        }
        // Fields are searched from o's class upward, so a subclass field wins. The first
        // non-static field holding a BaseRetrofit instance of the type gets the activity, and the
        // search ends there.
        Class<?> c = o.getClass();
        while (c != null && c != Object.class) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be read; a field that still can't be read
                    // is skipped.
                    field.setAccessible(true);
                    Object value = field.get(o);
                    if (value != null && type.isInstance(value) && value instanceof BaseRetrofit) {
                        ((BaseRetrofit<?>) value).setContext((Activity) o);
                        return;
                    }
                } catch (IllegalAccessException | RuntimeException ignored) {
                    // Not readable: try the next field.
                }
            }
            c = c.getSuperclass();
        }
    }
}
