/*
 * Holds what LibraryService needs to hand out or build one registered entry. The entry is either a
 * ready instance, plus a typed HBaseInterface reference when the instance is one, or a class with
 * its constructor argument types and values. The argument arrays are never null; they default to
 * shared empty arrays. An instance registration still records the instance's runtime class in
 * clazz.
 */
package com.calsalio.sdk;

import com.calsalio.library.base.HBaseInterface;

/**
 * One registration in LibraryService: either an instance (an HBaseInterface module or any object)
 * or a class to be created later with the given constructor argument types and values.
 *
 * @param <T> type of what is registered
 */
public class ArgsBean<T> {

    /**
     * Shared empty arrays so callers never see null; at length 0 they cannot be altered.
     */
    private static final Class<?>[] NO_TYPES = new Class<?>[0];
    private static final Object[] NO_ARGS = new Object[0];

    private final Class<?> clazz;
    private final Class<?>[] argsTypes;
    private final Object[] args;
    private final HBaseInterface hBaseInterface;
    private final Object object;

    /**
     * @param target a Class to create on demand with its no-argument constructor, or the instance
     *               to hand out
     */
    public ArgsBean(Object target) {
        // A Class argument always counts as a class registration, never as an instance, even
        // though a Class is itself an object.
        if (target instanceof Class) {
            this.clazz = (Class<?>) target;
            this.object = null;
            this.hBaseInterface = null;
        } else {
            // A null target leaves clazz, object and hBaseInterface all null.
            this.clazz = target == null ? null : target.getClass();
            this.object = target;
            // The same object as object, cast once here.
            this.hBaseInterface = target instanceof HBaseInterface ? (HBaseInterface) target : null;
        }
        this.argsTypes = NO_TYPES;
        this.args = NO_ARGS;
    }

    /**
     * A class to create on demand with the constructor taking argsTypes, called with args.
     */
    public ArgsBean(Class<? extends T> clazz, Class<?>[] argsTypes, Object... args) {
        this.clazz = clazz;
        // Null arrays become empty ones; the type and value arrays are not checked against each
        // other for length.
        this.argsTypes = argsTypes == null ? NO_TYPES : argsTypes;
        this.args = args == null ? NO_ARGS : args;
        this.object = null;
        this.hBaseInterface = null;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Class<?>[] getArgsTypes() {
        // Returns the stored array itself, not a copy.
        return argsTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    /** @return the registered module instance, or null for a class registration */
    public HBaseInterface gethBaseInterface() {
        return hBaseInterface;
    }

    /** @return the registered instance, or null for a class registration */
    public Object getObject() {
        return object;
    }
}
