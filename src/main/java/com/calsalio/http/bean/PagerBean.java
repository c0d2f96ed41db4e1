/*
 * Carries the paging metadata of a list response as plain fields with getters, setters and a
 * toString. It computes nothing, so totalPages, hasNextPage and the row bounds hold only what was
 * stored, and nothing checks that they agree with totalRows, pageRows and pageIndex.
 */
package com.calsalio.http.bean;

import java.io.Serializable;

public class PagerBean implements Serializable{
    /**
     * Unset int fields default to 0 and booleans to false, so a missing value reads as zero rows
     * or no next page rather than failing.
     */
    private int totalRows;
    private int pageRows;
    private int pageIndex;
    private boolean paged;
    private int defaultPageRows;
    private int totalPages;
    private int currPageRows;
    private int pageStartRow;
    private int pageEndRow;
    private boolean hasPrevPage;
    private boolean hasNextPage;

    public int getCurrPageRows(){
        return currPageRows;
    }

    public int getDefaultPageRows(){
        return defaultPageRows;
    }

    public int getPageEndRow(){
        return pageEndRow;
    }

    public int getPageIndex(){
        return pageIndex;
    }

    public int getPageRows(){
        return pageRows;
    }

    public int getPageStartRow(){
        return pageStartRow;
    }

    public int getTotalPages(){
        return totalPages;
    }

    public int getTotalRows(){
        return totalRows;
    }

    public boolean isHasNextPage(){
        return hasNextPage;
    }

    public boolean isHasPrevPage(){
        return hasPrevPage;
    }

    public boolean isPaged(){
        return paged;
    }

    public void setCurrPageRows(int currPageRows){
        this.currPageRows = currPageRows;
    }

    public void setDefaultPageRows(int defaultPageRows){
        this.defaultPageRows = defaultPageRows;
    }

    public void setHasNextPage(boolean hasNextPage){
        this.hasNextPage = hasNextPage;
    }

    public void setHasPrevPage(boolean hasPrevPage){
        this.hasPrevPage = hasPrevPage;
    }

    public void setPageEndRow(int pageEndRow){
        this.pageEndRow = pageEndRow;
    }

    public void setPageIndex(int pageIndex){
        this.pageIndex = pageIndex;
    }

    public void setPageRows(int pageRows){
        this.pageRows = pageRows;
    }

    public void setPageStartRow(int pageStartRow){
        this.pageStartRow = pageStartRow;
    }

    public void setPaged(boolean paged){
        this.paged = paged;
    }

    public void setTotalPages(int totalPages){
        this.totalPages = totalPages;
    }

    public void setTotalRows(int totalRows){
        this.totalRows = totalRows;
    }

    /**
     * Lists all eleven fields in declaration order; PagerListBean.toString embeds this text for
     * its pager.
     */
    @Override
    public String toString(){
        return "PagerBean{" + "totalRows=" + totalRows + ", pageRows=" + pageRows + ", pageIndex=" + pageIndex + ", paged=" + paged + ", defaultPageRows=" + defaultPageRows + ", totalPages=" + totalPages + ", currPageRows=" + currPageRows + ", pageStartRow=" + pageStartRow + ", pageEndRow=" + pageEndRow + ", hasPrevPage=" + hasPrevPage + ", hasNextPage=" + hasNextPage + '}';
    }
}
