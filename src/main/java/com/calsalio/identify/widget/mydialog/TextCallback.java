/*
 * Single-method callback that hands one string result back to its caller.
 */
package com.calsalio.identify.widget.mydialog;

public interface TextCallback{
     void onResult(String result);
}
