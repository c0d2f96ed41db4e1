// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.api.TextObject).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
