/*
 * Extends the JavaScript bridge with native UI requests from the H5 page: navigation bar buttons,
 * title and menu, toasts, alerts and action sheets, plus heights the page needs to position its
 * content. Most UI calls take an IH5UiCallBack so the outcome is reported back to the page.
 */
package com.calsalio.h5.sdk.callback;

public interface IH5BridgeInterface extends IAppJavaScriptsInterface {

	public void setNavigationBarRightBarButtonItems(String message, IH5UiCallBack iH5CallBack);

	public void setNavigationBarLeftBarButtonItems(String message, IH5UiCallBack iH5CallBack);

	public void setNavigationBarTitle(String title, String subTitle, String color, String message, IH5UiCallBack iH5CallBack);

	public void setNavigationBarButton(String title, String message, IH5UiCallBack iH5CallBack);

	public void setNavigationBarMenuItem(String message, String menu, IH5UiCallBack iH5CallBack);

	public void showToast(String tips, String toastType, String toastSize, String toastDuration, String message, IH5UiCallBack iH5CallBack);

	public void hideToast();
	
	public void loadPageSucess();

	public void showAlertView(String title, String message, String meg0, String meg1, String meg2, String meg3, String meg4, IH5UiCallBack iH5CallBack);

	public void showActionSheet(String title, String message, String obj, IH5UiCallBack iH5CallBack);

	public void showShareActionSheet(String p1, String p2, boolean p3, String p4, IH5UiCallBack iH5CallBack);
	
	// H5 UI 加载起始点变化
	public int getStateHeight();
	
	/**
	 * Together with getStateHeight, gives the vertical offset at which the H5 content starts.
	 */
	public int getTitleHeight();

	public void onWebViewShow();
}
