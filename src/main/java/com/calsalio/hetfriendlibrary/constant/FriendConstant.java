/*
 * Constants for the friend screens: one string value and a set of integer request codes, each
 * equal to its name's suffix and distinct from the rest, so results can be told apart by code.
 */
package com.calsalio.hetfriendlibrary.constant;

public class FriendConstant {

    public final static String SEARCH_USER = "search_user";

    public final static int REQUEST_CODE_1004 = 1004;
    public final static int REQUEST_CODE_1006 = 1006;
    public final static int REQUEST_CODE_1008 = 1008;
    public final static int REQUEST_CODE_1010 = 1010;
    public final static int REQUEST_CODE_1012 = 1012;
    public final static int REQUEST_CODE_1014 = 1014;
    public final static int REQUEST_CODE_1016 = 1016;
    public final static int REQUEST_CODE_1018 = 1018;
    public final static int REQUEST_CODE_1020 = 1020;

    public final static int REQUEST_CODE_100021004 = 100021004;
}
