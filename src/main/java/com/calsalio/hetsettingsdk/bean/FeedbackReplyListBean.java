/*
 * One page from getReplyList: pager data plus FeedbackReplyBean entries, shaped like
 * FeedbackListBean.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.http.bean.PagerBean;

import java.io.Serializable;
import java.util.List;

public class FeedbackReplyListBean implements Serializable {

    private PagerBean pager;
    private List<FeedbackReplyBean> list;

    public PagerBean getPager() {
        return pager;
    }

    public List<FeedbackReplyBean> getList() {
        return list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public void setList(List<FeedbackReplyBean> list) {
        this.list = list;
    }
}
