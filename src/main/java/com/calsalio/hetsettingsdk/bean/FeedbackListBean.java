/*
 * One page from getFeedbackList: pager data plus the FeedbackBean entries on that page.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.http.bean.PagerBean;

import java.io.Serializable;
import java.util.List;

public class FeedbackListBean implements Serializable {

    private PagerBean pager;
    private List<FeedbackBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<FeedbackBean> getList() {
        return list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public void setList(List<FeedbackBean> list) {
        this.list = list;
    }

}
