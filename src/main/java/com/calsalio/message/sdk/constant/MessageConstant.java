/*
 * Shared constants for the message module: numeric levels and codes, string type codes, keys for
 * message title names, icons and texts, the web view cache folder name, and the intent extra keys
 * that carry a page title, URL and fixed-title flag from HetMsgManager to MsgWebViewActivity.
 * Nothing here is computed; callers compare or pass these values exactly as they are.
 */
package com.calsalio.message.sdk.constant;

public class MessageConstant {

    public final static int LEVEL_0 = 0;
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_3 = 3;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_5 = 5;
    /**
     * WebViewManager appends this name directly to the absolute path of the app's files directory
     * to form the application cache path.
     */
    public static final String WEBVIEW_CACHE_DIR = "c_life_webview_cache";

    public static final String SYS_MSG_TITLE_NAME = "sys_msg_title_name";
    public static final String SYS_MSG_TITLE_ICON = "sys_msg_title_icon";

    public static final String DEVICED_MSG_TITLE_NAME = "deviced_msg_title_name";
    public static final String DEVICED_MSG_TITLE_ICON = "deviced_msg_title_icon";

    public static final String FRIEND_MSG_TITLE_NAME = "friend_msg_title_name";
    public static final String FRIEND_MSG_TITLE_ICON = "friend_msg_title_icon";

    public static final String POSTS_MSG_TITLE_NAME = "posts_msg_title_name";
    public static final String POSTS_MSG_TITLE_ICON = "posts_msg_title_icon";

    public static final String SYS_MSG_OPERATION_TEXT = "sys_msg_operation_text";
    public static final String DEVICE_MSG_CONTENT_TEXT = "deveice_msg_content_text";

    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;
    public static final int CODE_1009 = 1009;
    public static final int CODE_1010 = 1010;
    public static final int CODE_1011 = 1011;
    public static final int CODE_1012 = 1012;

    public static final String TYPE_CODE_0 = "0";
    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_5 = "5";

    /**
     * These are the intent extra keys read by MsgWebViewActivity. TITLE_FLAG is read as a boolean
     * that defaults to false, so an intent without it lets page titles replace the given title.
     */
    public static class WebView
    {
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String TITLE_FLAG = "title_flag";
    }
}
