/*
 * Builds a javascript: URL that calls objectName.methodName(args) and runs it on a web view held
 * only as Object, calling that view's loadUrl(String) by reflection. setActivityAndWebview must
 * come first: invoke does nothing without a live Activity, and loadUrl throws when the web view is
 * null. An optional ArgsCallback converts each argument before it is appended as text. The URL is
 * built and loaded on the Activity's UI thread.
 */
package com.calsalio.library.hfive.js;

import android.app.Activity;
import android.util.Log;

import com.calsalio.library.hfive.js.inter.ArgsCallback;
import com.calsalio.library.hfive.js.inter.JsBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JsBridgeImpl implements JsBridge {
    final String TAG = "#hbridge#";
    private Activity activity;
    /**
     * Typed as Object, so any class with a public loadUrl(String) method works here.
     */
    private Object webView;
    private ArgsCallback onArgsCallback;

    public JsBridgeImpl() {
    }

    @Override
    public void invoke(final String objectName, final String methodName, final Object... args) {

        // A null or finishing Activity drops the call silently; nothing is queued for later.
        if (activity != null && !activity.isFinishing() ){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("javascript:");

                    // A null or empty object name gives a bare call such as onResult(1), not
                    // bridge.onResult(1).
                    if(objectName != null && !objectName.equalsIgnoreCase("")){
                        stringBuffer.append(objectName);
                        stringBuffer.append(".");
                    }

                    if(methodName != null && !methodName.equalsIgnoreCase("")){
                        stringBuffer.append(methodName);
                    }

                    stringBuffer.append("(");

                    // Each argument passes through onArgsCallback if one is set and is then
                    // appended as its string value, so a string is unquoted unless the converter
                    // adds quotes. For example, args 1 and "a" give (1,a).
                    if(args != null && args.length > 0){
                        for (Object arg : args) {
                            Object resultObj = arg;
                            if (onArgsCallback != null) {
                                resultObj = onArgsCallback.convert(arg);
                            }
                            stringBuffer.append(resultObj);
                            stringBuffer.append(",");
                        }
                        // Removes the trailing comma after the last argument; this runs only when
                        // an argument was appended, so the opening parenthesis stays.
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }


                    stringBuffer.append(")");

                    String url = stringBuffer.toString();
                    Log.e(TAG,"webview.loadUrl:" + url);
                    loadUrl(url);
                }
            });
        }
    }

    protected void loadUrl(String url) {
        // Reached through invoke, this exception is thrown inside the Runnable on the UI thread.
        if(webView == null){
            Log.e(TAG,"webview is null");
            throw new IllegalArgumentException("webView is null");
        }

        Class<?> aClass = webView.getClass();
        if (aClass == null){
            Log.e(TAG,"webview getClass is null");
            throw new IllegalArgumentException("webView getClass is null");
        }

        try {
            // getMethod finds only public methods, inherited ones included; if none matches,
            // NoSuchMethodException is caught below.
            final Method getMethod = aClass.getMethod("loadUrl", String.class);
            if(getMethod == null){
                Log.e(TAG,"webview getMethod is null");
                return;
            }
            // A void loadUrl returns null, which is logged as an empty string.
            Object invoke = getMethod.invoke(webView, new Object[]{url});
            Log.e(TAG,"call js sucess " + (invoke == null ? "":invoke) );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setActivityAndWebview(Activity activity, Object webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void setOnArgsCallback(ArgsCallback onArgsCallback) {
        this.onArgsCallback = onArgsCallback;
    }
}
