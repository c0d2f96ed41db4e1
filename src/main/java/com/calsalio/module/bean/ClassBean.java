/*
 * Describes a target either by its Class or by a ready BaseModuleInterface instance, plus optional
 * constructor arguments and parameter types. args and parmType return this so calls chain, as in
 * new ClassBean(type).args(a, b).parmType(A.class, B.class).
 */
package com.calsalio.module.bean;

import com.calsalio.module.base.BaseModuleInterface;

import java.io.Serializable;

public class ClassBean<T> implements Serializable{
    private Class<T> clazz;
    private BaseModuleInterface baseModuleInterface;
    private Object[] args;
    private Class<T>[] paramTypes;
    /**
     * Leaves baseModuleInterface null until setBaseModuleInterface is called; the other
     * constructor leaves clazz null instead.
     */
    public ClassBean(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ClassBean(BaseModuleInterface baseModuleInterface) {
        this.baseModuleInterface = baseModuleInterface;
    }

    /**
     * Replaces any earlier args array rather than appending to it.
     */
    public ClassBean args(Object... args){
        this.args = args;
        return this;
    }

    public Object[] getArgs() {
        return args;
    }

    public BaseModuleInterface getBaseModuleInterface() {
        return baseModuleInterface;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public ClassBean parmType(Class<T>... paramTypes){
        this.paramTypes = paramTypes;
        return this;
    }


    public void setBaseModuleInterface(BaseModuleInterface baseModuleInterface) {
        this.baseModuleInterface = baseModuleInterface;
    }
}
