/*
 * Service initializer whose init opens the message main screen through HetMsgMainActivity.start
 * with the given context.
 */
package com.calsalio.message.sdk;

import android.content.Context;

import com.calsalio.library.service.ServiceInitializer;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;

public class MsgSDK implements ServiceInitializer {

    @Override
    public void init(Context context) {
        HetMsgMainActivity.start(context);
    }
}
