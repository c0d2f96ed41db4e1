/*
 * Holds one news list item as plain fields with getters and setters: text and cover fields, a
 * column reference, publishing details, several visit counters, a province-to-village location
 * chain, owner fields, status, timestamps and source links. Nothing in the class validates,
 * derives or converts a value; each getter returns exactly what the matching setter stored. The
 * class is Serializable, so any object placed in an Object-typed field must also be serializable
 * before the whole item can be written out.
 */
package com.calsalio.agriculture.bean;

import java.io.Serializable;

/**
 * 政府要闻列表
 */

public class GovernmentNewsBean implements Serializable {

    /**
     * newsId and the other int fields default to 0, so an item whose id was never set reads as id
     * 0 and does not fail.
     */
    private int newsId;
    private String title;
    private String synopsis;
    private int showId;
    private String coverUrl;
    /**
     * content is declared as Object, so callers must check its runtime type before treating it as
     * text. The same holds for authorId, the lower location ids and both source fields.
     */
    private Object content;
    private int colId;
    private Object authorId;
    private String author;
    /**
     * publishType and referType are plain ints with no constants or range checks here, so any int
     * value is accepted.
     */
    private int publishType;
    private int referType;
    /**
     * publishTime, createTime and updateTime are kept as Strings exactly as set, with no date
     * parsing or formatting here, so any ordering by them is textual unless the caller parses
     * them.
     */
    private String publishTime;
    /**
     * visitorNumber, actualNumber, virtualNumber and visitTotal are four independent counters. No
     * code here adds the others into visitTotal, so whoever sets them must keep them consistent.
     */
    private int visitorNumber;
    private int actualNumber;
    private int virtualNumber;
    /**
     * visitTotal is public as well as having a getter and setter, so code can read or write it
     * directly without those methods.
     */
    public int visitTotal;
    private String dataSource;
    /**
     * provinceId is a primitive int, while cityId, areaId, townId and villageId are Object. A
     * missing province id therefore reads as 0, but a missing lower-level id reads as null, so
     * checks must differ by level.
     */
    private int provinceId;
    /**
     * Each level also has its own name String, stored apart from its id; setting one does not
     * update the other.
     */
    private String provinceName;
    private Object cityId;
    private String cityName;
    private Object areaId;
    private String areaName;
    private Object townId;
    private String townName;
    private Object villageId;
    private String villageName;
    /**
     * mechanismId and adminId are ints, while admin holds a separate String; the class does not
     * link them.
     */
    private int mechanismId;
    private int adminId;
    private String admin;
    /**
     * status is a bare int with no constants defined here, and it holds whatever value is set.
     */
    private int status;
    private String createTime;
    private String updateTime;
    private Object sourceUrlDesc;
    private Object sourceUrl;
    /**
     * colPath is a String stored next to the int colId, and nothing here derives one from the
     * other.
     */
    private String colPath;

    public int getActualNumber() {
        return actualNumber;
    }

    public String getAdmin() {
        return admin;
    }

    public int getAdminId() {
        return adminId;
    }

    public Object getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAuthor() {
        return author;
    }

    public Object getAuthorId() {
        return authorId;
    }

    public Object getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getColId() {
        return colId;
    }

    public String getColPath() {
        return colPath;
    }

    public Object getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getMechanismId() {
        return mechanismId;
    }

    public int getNewsId() {
        return newsId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getReferType() {
        return referType;
    }

    public int getShowId() {
        return showId;
    }

    public Object getSourceUrl() {
        return sourceUrl;
    }

    public Object getSourceUrlDesc() {
        return sourceUrlDesc;
    }

    public int getStatus() {
        return status;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTitle() {
        return title;
    }

    public Object getTownId() {
        return townId;
    }

    public String getTownName() {
        return townName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Object getVillageId() {
        return villageId;
    }

    public String getVillageName() {
        return villageName;
    }

    public int getVirtualNumber() {
        return virtualNumber;
    }

    public int getVisitTotal() {
        return visitTotal;
    }

    public int getVisitorNumber() {
        return visitorNumber;
    }

    public void setActualNumber(int actualNumber) {
        this.actualNumber = actualNumber;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public void setAreaId(Object areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(Object authorId) {
        this.authorId = authorId;
    }

    public void setCityId(Object cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setColId(int colId) {
        this.colId = colId;
    }

    public void setColPath(String colPath) {
        this.colPath = colPath;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setMechanismId(int mechanismId) {
        this.mechanismId = mechanismId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setReferType(int referType) {
        this.referType = referType;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setSourceUrl(Object sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSourceUrlDesc(Object sourceUrlDesc) {
        this.sourceUrlDesc = sourceUrlDesc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTownId(Object townId) {
        this.townId = townId;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVillageId(Object villageId) {
        this.villageId = villageId;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public void setVirtualNumber(int virtualNumber) {
        this.virtualNumber = virtualNumber;
    }

    public void setVisitTotal(int visitTotal) {
        this.visitTotal = visitTotal;
    }

    public void setVisitorNumber(int visitorNumber) {
        this.visitorNumber = visitorNumber;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order for logging. String fields are put in single
        // quotes, and Object fields print through their own toString or as null. Because content
        // is included in full, the result can be as long as whatever content holds.
        return "NoticeCivilizationBean{" +
                "newsId=" + newsId +
                ", title='" + title + '\'' +
                ", synopsis='" + synopsis + '\'' +
                ", showId=" + showId +
                ", coverUrl='" + coverUrl + '\'' +
                ", content=" + content +
                ", colId=" + colId +
                ", authorId=" + authorId +
                ", author='" + author + '\'' +
                ", publishType=" + publishType +
                ", referType=" + referType +
                ", publishTime='" + publishTime + '\'' +
                ", visitorNumber=" + visitorNumber +
                ", actualNumber=" + actualNumber +
                ", virtualNumber=" + virtualNumber +
                ", visitTotal=" + visitTotal +
                ", dataSource='" + dataSource + '\'' +
                ", provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                ", cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", areaId=" + areaId +
                ", areaName='" + areaName + '\'' +
                ", townId=" + townId +
                ", townName='" + townName + '\'' +
                ", villageId=" + villageId +
                ", villageName='" + villageName + '\'' +
                ", mechanismId=" + mechanismId +
                ", adminId=" + adminId +
                ", admin='" + admin + '\'' +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", sourceUrlDesc=" + sourceUrlDesc +
                ", sourceUrl=" + sourceUrl +
                ", colPath='" + colPath + '\'' +
                '}';
    }
}
