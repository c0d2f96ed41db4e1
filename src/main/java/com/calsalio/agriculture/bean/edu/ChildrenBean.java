/*
 * Describes one node of a resource tree: each node carries its own identifiers, links, dates and
 * flags, plus a list of child nodes of the same type, so a whole hierarchy is built from nested
 * instances. Nothing links a child object back to its parent. parentId is only a stored number and
 * is not checked against the enclosing node's resourceId. toString walks the whole subtree, so its
 * cost grows with the number of descendants.
 */
package com.calsalio.agriculture.bean.edu;

import java.io.Serializable;
import java.util.List;

public class ChildrenBean implements Serializable {

    private String actionUrl;
    /**
     * The setter keeps the caller's list itself, not a copy, so later changes through either
     * reference are seen by both. A null list means none was set, which is distinct from an empty
     * list.
     */
    private List<ChildrenBean> children;
    private Integer commendStation;
    private String endDate;
    private Integer expired;
    private String h5ActionUrl;
    private Integer parentId;
    private String resourceIcon;
    private Integer resourceId;
    private String resourceName;
    private Integer selected;
    private Integer sortId;
    /**
     * Dates stay raw strings with no parsing, so their format is whatever the setter was given.
     * expired is a separate stored value and is not computed from endDate.
     */
    private String startDate;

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
        // children prints last through List.toString, which calls toString on each child in turn,
        // so the output nests one level per tree level. A list that contains an ancestor of its
        // own node would recurse until StackOverflowError.
        return "ChildrenBean{" +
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
