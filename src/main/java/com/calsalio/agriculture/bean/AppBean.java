/*
 * Carries one resource entry with links, dates, flags, a sort key and a list of child entries, all
 * reached through plain getters and setters. No method here derives one field from another:
 * expired is stored as given and never computed from startDate or endDate, and sortId orders
 * nothing by itself. The class is Serializable, so the children list and each ChildrenBean in it
 * must also be serializable before an instance can be written out.
 */
package com.calsalio.agriculture.bean;

import com.calsalio.agriculture.bean.edu.ChildrenBean;

import java.io.Serializable;
import java.util.List;

public class AppBean implements Serializable {

    /**
     * Numeric fields are boxed Integers, so an absent value stays null; unboxing one in that case,
     * for example assigning getSelected() to an int, throws NullPointerException.
     */
    private Integer resourceId;
    private String resourceName;
    private String actionUrl;
    private Integer parentId;
    private Integer selected;
    private String startDate;
    private String endDate;
    private Integer expired;
    private String h5ActionUrl;
    private String resourceIcon;
    private Integer sortId;
    private Integer commendStation;
    /**
     * The setter stores the caller's list itself and the getter returns that same list, so a
     * change made through either reference shows up in this bean.
     */
    private List<ChildrenBean> children;

    public String getActionUrl() {
        return actionUrl;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public Integer getCommendStation() {
        return commendStation;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getExpired() {
        return expired;
    }

    public String getH5ActionUrl() {
        return h5ActionUrl;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getResourceIcon() {
        return resourceIcon;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public Integer getSelected() {
        return selected;
    }

    public Integer getSortId() {
        return sortId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public void setCommendStation(Integer commendStation) {
        this.commendStation = commendStation;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }

    public void setH5ActionUrl(String h5ActionUrl) {
        this.h5ActionUrl = h5ActionUrl;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setResourceIcon(String resourceIcon) {
        this.resourceIcon = resourceIcon;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and puts the String fields in single quotes. Null
        // fields print as null, and children is rendered through the list's own toString, which
        // calls toString on each element.
        return "AppBean{" +
                "resourceId=" + resourceId +
                ", resourceName='" + resourceName + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", parentId=" + parentId +
                ", selected=" + selected +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", expired=" + expired +
                ", h5ActionUrl='" + h5ActionUrl + '\'' +
                ", resourceIcon='" + resourceIcon + '\'' +
                ", sortId=" + sortId +
                ", commendStation=" + commendStation +
                ", children=" + children +
                '}';
    }







}
