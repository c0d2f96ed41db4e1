/*
 * Generic page holder in which a list of T, its PagerBean and an unread message count travel
 * together; because T is erased at runtime, a deserializer needs the element type supplied
 * separately.
 */
package com.calsalio.http.bean;

import java.io.Serializable;
import java.util.List;

public class PagerListBean<T> implements Serializable {
    private int unreadMsgCount;
    private PagerBean pager;
    private List<T> list;
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
    public PagerBean getPager() {
        return pager;
    }
    public void setPager(PagerBean pager) {
        this.pager = pager;
    }
    public List<T> getList() {
        return list;
    }
    public void setList(List<T> list) {
        this.list = list;
    }
    /**
     * Prints the list through its own toString and the pager through PagerBean.toString; a null
     * pager or list prints as null.
     */
    @Override
    public String toString() {
        return "PagerListBean{" +
                "unreadMsgCount=" + unreadMsgCount +
                ", pager=" + pager +
                ", list=" + list +
                '}';
    }
}
