/*
 * Adapts the generic ShareAction calls to the delegate's typed share methods. Each method casts
 * the bean to the model class the delegate expects and forwards it to the delegate singleton
 * fetched when the manager is built.
 */
package com.calsalio.share;

import com.calsalio.library.share.ShareAction;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;

public class ShareManager implements ShareAction {

    /**
     * Fetched once, when this manager is constructed, and kept for every later call.
     */
    private HetThirdDelegate mShareManager = HetThirdDelegate.getInstance();

    @Override
    public <T> void shareMusic(T bean)
    {
        // A bean of any other type fails here with ClassCastException, and nothing is shared.
        mShareManager.shareMusic((CommonShareMusic) bean);
    }

    @Override
    public <T> void sharePicOnly(T bean)
    {

        mShareManager.sharePicOnly((CommonShareBaseBean) bean);
    }

    @Override
    public <T> void sharePicText(T bean)
    {
        // Picture-and-text sharing takes the same webpage model that shareWebpage uses.
        mShareManager.sharePicText((CommonShareWebpage) bean);
    }

    @Override
    public <T> void shareTextOnly(T bean)
    {
        mShareManager.shareTextOnly((com.calsalio.share.model.CommonShareTextOnly) bean);
    }

    @Override
    public <T> void shareVideo(T bean)
    {
        mShareManager.shareVideo((CommonShareVideo) bean);
    }

    public <T> void shareWXMiniProgram(T bean)
    {
        mShareManager.shareWXMiniProgram((CommonShareWXMini) bean);
    }

    @Override
    public <T> void shareWebpage(T bean)
    {
        mShareManager.shareWebpage((CommonShareWebpage) bean);
    }
}
