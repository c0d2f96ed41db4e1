/*
 * Pairs one page of items with its PagerBean paging info; both fields are protected so subclasses
 * can reach them directly.
 */
package com.calsalio.basic.model;

import androidx.annotation.NonNull;

import com.calsalio.http.bean.PagerBean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 *
 */
public class PagerData<T> implements Serializable {
    protected List<T> list;
    protected PagerBean pager;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints list through its own toString and pager through PagerBean's; either one prints
        // null when unset.
        return "PagerData{" +
                "list=" + list +
                ", pager=" + pager +
                '}';
    }
}
