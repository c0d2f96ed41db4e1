/*
 * Takes the file name off a URL or path: the query is cut first, then the fragment, then
 * everything up to the last slash is dropped.
 */
package com.calsalio.basic.utils;

/**
 * File name helpers.
 */
public class FileUtils {

    /**
     * @return the last path segment of a URL or path, without query or fragment
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String s = url;
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        int slash = s.lastIndexOf('/');
        // "a/b/c.png?x=1#y" gives "c.png"; a text ending in a slash gives "", and one without a
        // slash comes back whole.
        return slash >= 0 ? s.substring(slash + 1) : s;
    }
}
