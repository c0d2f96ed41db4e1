/*
 * Holds one page of messages along with its paging data, as the list payload of the paged message
 * calls.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class MessageListByPageBean implements Serializable {

    private List<MessageBean> list;
    /**
     * The accessors are named getPage and setPage, but Gson reads the field itself, so the
     * response key must be "pager".
     */
    private MessagePageBean pager;

    public List<MessageBean> getList() {
        return list;
    }

    public MessagePageBean getPage() {
        return pager;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    public void setPage(MessagePageBean pager) {
        this.pager = pager;
    }
}
