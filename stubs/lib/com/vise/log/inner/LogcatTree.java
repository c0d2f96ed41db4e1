// Stand-in for ViseLog (com.vise.log.inner.LogcatTree): writes to android.util.Log.
package com.vise.log.inner;

import android.util.Log;

public class LogcatTree implements Tree {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
