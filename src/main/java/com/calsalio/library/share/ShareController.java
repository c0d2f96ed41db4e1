/*
 * Declares the share UI lifecycle: setup with an Activity, a dialog shown or hidden according to a
 * ShareConfigBean, a share activity, teardown and result forwarding.
 */
package com.calsalio.library.share;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.library.share.bean.ShareConfigBean;
import com.calsalio.library.share.listener.PlatformShareListener;

public interface ShareController {

    void init(Activity activity);

    void showShareDialog(ShareConfigBean shareConfigBean,PlatformShareListener listener);

    void hideShareDialog();

    void showShareActivity(PlatformShareListener listener);

    void destroy();

    Object getShareListener();

    /**
     * Takes the same arguments as Activity.onActivityResult, so a host activity can pass its
     * results through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
