/*
 * A JS bridge whose handleJsCall does nothing, plus an activity that wraps a new bridge in an
 * H5PackParamBean and opens the Wi-Fi control screen with it.
 */
package com.calsalio.h5.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;

public class TestJsBridge extends H5NativeBridge {
    public void handleJsCall(String function) {

    }

    public class TestActicity extends Activity {
        /**
         * Android calls this two-argument onCreate only for activities with a persistable mode.
         */
        @Override
        public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

            H5PackParamBean bean = new H5PackParamBean();
            bean.setJsBrdigeInterface(new TestJsBridge());
            H5ComWifiControlActivity.openWifiControl(TestActicity.this, bean);

        }
    }
}
