/*
 * Wraps one page of FAQ entries returned by getProblemList together with its PagerBean paging
 * data; both fields stay null until set.
 */
package com.calsalio.http.bean;

import java.io.Serializable;
import java.util.List;

public class CommonProblemListBean implements Serializable{
    private List<CommonProblemBean> list;
    private PagerBean pager;

    public List<CommonProblemBean> getList(){
        return list;
    }

    public PagerBean getPager(){
        return pager;
    }

    public void setList(List<CommonProblemBean> list){
        this.list = list;
    }

    public void setPager(PagerBean pager){
        this.pager = pager;
    }
}
