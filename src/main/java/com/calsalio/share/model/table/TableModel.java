/*
 * Groups column-name constants per platform, inheriting the shared id and share-switch names from
 * BaseTable. Most values equal the bean property names in the matching model class, but the Sina
 * and WeChat login switches are named doSinaLogin and doWXLogin while the beans call them doLogin.
 */
package com.calsalio.share.model.table;

public class TableModel extends BaseTable {

    public static class Sina {
        public static final String DoSinaLogin = "doSinaLogin";
        public static final String ShareId     = "shareId";                // 分享值的_id
        public static final String SinaLoginId = "sinaLoginId";            // 登录的_id
    }

    public static class WX {
        public static final String DoMomentsShare   =       "doMomentsShare";
        public static final String DoWxLogin        =       "doWXLogin";
        public static final String MomentsId        =       "momentsOrderId";
        public static final String WXId             =       "wxOrderId";
        public static final String WXLoginId        =       "wxLoginId";
    }

    public static class QQ {
        public static final String DoQQLogin    =   "doQQLogin";
        public static final String DoQZoneShare =   "doQQZoneShare";
        public static final String QQID         =   "qqOrderId";
        public static final String QZoneId      =   "qqZoneOrderId";
        public static final String QqLoginId    =   "qqLoginId";
    }

}
