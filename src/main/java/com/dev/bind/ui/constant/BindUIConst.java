/*
 * Holds two process-wide mutable strings, both null until assigned elsewhere.
 */
package com.dev.bind.ui.constant;

public class BindUIConst {
    public static String primaryValue = null;
    public static String secondaryValue = null;
}
