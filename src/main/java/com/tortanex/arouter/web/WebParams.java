/*
 * Declares a single string key constant, implicitly public, static and final.
 */
package com.tortanex.arouter.web;

/**
 * web页params
 */

public interface WebParams {
    String IS_WEB_DEVICE = "is_web_device";
}
