/*
 * Serializable holder of three values with plain getters and setters; every field starts null.
 */
package com.calsalio.newbind.ui.third.bean;

import java.io.Serializable;

/**
 * One radar entry: the title and hint shown on its slot and the object it stands for.
 */
public class Info<T> implements Serializable {

    private String title;
    private String hint;
    /**
     * Serializing an Info writes data too, so at run time T must be serializable or writing fails
     * with NotSerializableException.
     */
    private T data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
