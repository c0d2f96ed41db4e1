/*
 * Shared constants for the H5 plugin download flow. The string keys name a data type, an event id,
 * and the download, version-check and common-plugin actions. Two nested groups hold integer codes:
 * status codes in the 1000xx and 2000xx blocks and error ids in the 3000xx block, so the range of
 * an int alone tells which group it belongs to.
 */
package com.calsalio.h5.sdk.down.util;

public class H5Const {
    /**
     * Each value is a lower_snake_case key that differs from its camelCase field name, so any code
     * comparing keys must use the value.
     */
    public static final String dataType = "data_type";
    public static final String eventId = "event_id";
    public static final String  downDevPlug= "down_dev_plug";
    public static final String  checkDevVersion= "check_dev_version";
    public static final String  downDevNewPlug= "down_dev_new_plug";
    public static final String  downCommPlug= "down_comm_plug";
    /**
     * 设备插件事件
     */
    public final static class  H5StatusEvent{
          /**
           * 下载插件开始
           */
          public final static int status100001 = 100001;
        /**
         * 下载插件完成
         */
        public final static int status100002 = 100002;
        /**
         * 检查插件完成
         */
        public final static int status200000 = 200000;
        /**
         * 处理插件开始
         */
        public final static int status200001 = 200001;
        /**
         * 处理插件完成
         */
        public final static int status200002 = 200002;

        /**
         * 处理数据开始
         */
        public final static int status200003 = 200003;

        /**
         * 处理数据完成
         */
        public final static int status200004 = 200004;

        /**
         * 本地没有插件
         */
        public final static int status200005 = 200005;

        /**
         * 退出离线
         */
        public final static int status200006 = 200006;
    }

    /**
     * 插件定义的Code
     */
    public final static class  H5ErrorId{
        /**
         * The error ids run from 300001 to 300006 with no gaps, above every status code in
         * H5StatusEvent.
         */
        public final static int errorCode1=300001; //=加载H5模块出错,关闭离线插件
        public final static int errorCode2=300002; //=样式显示异常，数据异常
        public final static int errorCode3=300003; //=下载时URL无效
        public final static int errorCode4=300004; //=插件查询UserCommDev下载失败
        public final static int errorCode5=300005; //=插件解析的Bean类错误
        public final static int errorCode6=300006; //=插件解析的Plug下载失败
    }
}
