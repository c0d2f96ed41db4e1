/*
 * Holds one shared constant; interface fields are implicitly public, static and final.
 */
package com.calsalio.agriculture.login.page;

public interface CountSize
{
    /**短信最低验证间隔，单位:s*/
    int sLessTime = 120;
}
