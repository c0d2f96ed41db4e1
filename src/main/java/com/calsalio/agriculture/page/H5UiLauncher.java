package com.calsalio.agriculture.page;

import com.calsalio.h5.sdk.callback.IH5UiCallBack;

/**
 * Opens the share panel for an H5 page (the page's showShareActionSheet with an image URL):
 * title, description, picture and the page URL to share; the outcome goes to callBack.
 */
public interface H5UiLauncher {

    void openH5Page(String title, String content, String imageUrl, String shareUrl, IH5UiCallBack callBack);


}
