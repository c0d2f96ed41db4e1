/*
 * Plain serializable holder for the paging block of a message list, with bare getters and setters.
 * Every field defaults to zero or false, so until setHasNextPage(true) is called the page reports
 * that there is no next page and load-more stays off.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

/**
 * Paging info of a message page (JSON "pager"). The lists page by the last message id, so only
 * hasNextPage decides whether load-more stays on.
 */
public class MessagePageBean implements Serializable {
    /**
     * Counters kept as given; nothing here checks them against one another, for example pageIndex
     * against totalPages.
     */
    private int pageIndex;
    private int pageRows;
    private int totalRows;
    private int totalPages;
    private boolean hasNextPage;
    private boolean hasPrevPage;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isHasPrevPage() {
        return hasPrevPage;
    }

    public void setHasPrevPage(boolean hasPrevPage) {
        this.hasPrevPage = hasPrevPage;
    }
}
