package com.calsalio.ui.sdk;

/**
 * The loading dialog a registered custom loading (CommonCusLoadingManager) shows: the H5 page
 * managers keep the handle showLoading returns and give it back to hideLoading.
 */
public interface CustomLoadingDialog {
}
