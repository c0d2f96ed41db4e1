/*
 * Pairs one list of task beans with the PagerBean that accompanies it. Both stay null until set,
 * and the setters store the given references without copying.
 */
package com.ixdaro.device.bean;

import com.calsalio.http.bean.PagerBean;

import java.io.Serializable;
import java.util.List;

public class GreenHouseTaskListBean implements Serializable {

    private List<GreenHouseTaskBean> list;
    private PagerBean pager;

    public List<GreenHouseTaskBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setList(List<GreenHouseTaskBean> list) {
        this.list = list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public GreenHouseTaskListBean() {
    }

    /**
     * Prints the list through each element's own toString.
     */
    @Override
    public String toString() {
        return "GreenHouseTaskListBean{" +
                "list=" + list +
                ", pager=" + pager +
                '}';
    }
}
