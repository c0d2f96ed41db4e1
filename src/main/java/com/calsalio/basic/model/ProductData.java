/*
 * Stores per-user product documents as rows of the product_data table through ActiveAndroid, and
 * looks them up by product, user and document type. The three public static getters differ only in
 * the type constant they pass to one private query.
 */
package com.calsalio.basic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;

/**
 * 产品文件类
 * Product data entity
 */
@Table(name = "product_data")
public class ProductData extends Model implements Serializable {
    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_MANUAL = 2;
    public static final int TYPE_FAQ = 3;

    /**
     * Defaults to -1, so isNeedCheck stays false until a stored value of exactly 1 is loaded.
     */
    @Column(name = "needCheck")
    public int needCheck = -1;
    /**
     * 文档内容
     */
    @Column(name = "content")
    public String content = "";
    /**
     * 创建时间
     */
    @Column(name = "createTime")
    public String createTime = "";
    /**
     * esp平台关联Id
     */
    @Column(name = "platformId")
    public int id = 0;

    /**
     * The field above is named id in Java but stored in column platformId, so raw queries must use
     * platformId; productId, by contrast, keeps its own name as its column.
     */
    @Column(name = "productId")
    public int productId = 0;

    @Column(name = "productName")
    public String productName = "";
    /**
     * 文档名称
     */
    @Column(name = "protocolName")
    public String protocolName = "";
    /**
     * 状态
     */
    @Column(name = "status")
    public int status = 0;
    /**
     * 文档类型
     * 1：隐私协议
     * 2：用户手册
     * 3：常见问题
     */
    @Column(name = "type")
    public int type = 0;

    @Column(name = "updateTime")
    public String updateTime = "";
    /**
     * esp后台版本号
     */
    @Column(name = "version")
    public String version = "";
    /**
     * 隐私协议用户选择是否同意
     */
    @Column(name = "userChecked")
    public boolean userChecked = false;
    /**
     * 登录用户Id
     */
    @Column(name = "userId")
    public String userId = "";

    public ProductData() {
        super();
    }

    /**
     * 根据产品id获取一条文档数据
     */
    private static ProductData getByProductId(int productId, String userId, int type) {
        // Filters on productId, userId and type together and returns a single row through
        // executeSingle. type takes one of the TYPE_ constants; for example, getManual(5, u)
        // passes 2.
        return new Select()
                .from(ProductData.class)
                .where("productId = ?", productId)
                .where("userId = ?", userId)
                .where("type = ?", type)
                .executeSingle();
    }

    /**
     * 获取隐私协议
     */
    public static ProductData getPrivacy(int productId, String userId) {
        return getByProductId(productId, userId, TYPE_PRIVACY);
    }

    /**
     * 获取用户手册
     */
    public static ProductData getManual(int productId, String userId) {
        return getByProductId(productId, userId, TYPE_MANUAL);
    }

    /**
     * 获取常见问题
     */
    public static ProductData getFaq(int productId, String userId) {
        return getByProductId(productId, userId, TYPE_FAQ);
    }

    public boolean isEnabled() {
        // Only status 1 counts as enabled; the default 0 and any other value give false.
        return status == 1;
    }

    public boolean isNeedCheck() {
        return needCheck == 1;
    }
}
