/*
 * Bridges calls from an H5 page to native code for one Activity and its custom title bar.
 * bindActivityAndTitle must run before the size, title, toast and dialog methods, because they
 * read the stored activity and customTitle. Data sends and WebView lifecycle events go to the
 * optional IH5ArchieveInterface, and page-load success goes to the optional PageLoadListener.
 * Navigation-bar methods turn string arguments from the page, such as color strings and "1" flags,
 * into calls on HetH5CustomTitle. Several interface methods have empty bodies or return null, so
 * those page requests change nothing here.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.utils.H5Util;
import com.calsalio.h5.sdk.widget.HetH5CommonDialog;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.BaseDialog;

public class H5BridgeInterfaceArchieve implements IH5BridgeInterface {
    /**
     * Receives WebView lifecycle events and data sent by the page; each forwarding method skips
     * the call while this is null.
     */
    private IH5ArchieveInterface archieveInterface;
    /**
     * Used for resources, toasts, dialogs and dp conversion; the two h5*Native methods also
     * delegate to it when it implements IH5BridgeInterface itself.
     */
    private Activity activity;
    private HetH5CustomTitle customTitle;
    /**
     * Can be assigned directly or through setPageLoadListener; loadPageSucess below does not read
     * the boolean its method returns.
     */
    public PageLoadListener pageLoadListener;

    public void bindActivityAndTitle(Activity activity, HetH5CustomTitle mCustomTitle) {
        this.activity = activity;
        this.customTitle = mCustomTitle;
    }

    public void setArchieveInterface(IH5ArchieveInterface archieveInterface) {
        this.archieveInterface = archieveInterface;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    @Override
    public int getStateHeight() {
        // Returns the status bar height in dp, or 0 before an activity is bound; only the
        // ScreenUtils.getStatusHeight value is returned, while getStatusBarHeight is read just for
        // the log line.
        if (activity != null) {
            int heightPixel = ScreenUtils.getStatusHeight(activity);
            int stateBarHeight = ScreenUtils.getStatusBarHeight(activity);
            Logc.printDetail("======>stateHeight:" + heightPixel + "，stateBarHeight：" + stateBarHeight + ",dp=" + (int) DensityUtils.px2dp(activity, heightPixel));
            return (int) DensityUtils.px2dp(activity, heightPixel);
        }
        return 0;
    }

    @Override
    public int getTitleHeight() {
        if (customTitle != null) {
            int height = customTitle.getHeight();
            int measuredHeight = customTitle.getMeasuredHeight();
            int measuredHeightAndState = customTitle.getMeasuredHeightAndState();
            int minimumHeight = customTitle.getMinimumHeight();
            Logc.printDetail("======>height:" + height + "，measuredHeight：" + measuredHeight +
                    "，measuredHeightAndState：" + measuredHeightAndState + "，minimumHeight：" + minimumHeight +
                    ",dp=" + (int) DensityUtils.px2dp(activity, height));

            // On API 19 and above the status-bar height in dp is subtracted from the title height
            // in dp: a 240 px title on a density-3 screen is 80 dp, minus a 72 px (24 dp) status
            // bar gives 56; below 19 the full 80 is returned.
            if (Build.VERSION.SDK_INT >= 19) {
                return (int) DensityUtils.px2dp(activity, height) - getStateHeight();
            } else
                return (int) DensityUtils.px2dp(activity, height);
        }

        return 0;
    }

    @Override
    public void onWebViewCreate() {
        if (archieveInterface != null) {
            archieveInterface.onWebViewCreate();
        }
    }

    @Override
    public void onWebViewShow() {
        if (archieveInterface != null) {
            archieveInterface.onWebViewShow();
        }
    }

    @Override
    public void tips(String msg) {
        CommonToast.showToast(activity, msg);
    }

    @Override
    public void send(String data, IMethodCallBack callBack) {
        if (archieveInterface != null) {
            archieveInterface.sendData(data, callBack);
        }
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void h5GetDataFromNative(int code, String routeUrl, IH5CallBack callBack) {
        // The request is forwarded only when the bound Activity itself implements
        // IH5BridgeInterface; otherwise callBack is never called.
        if (activity instanceof IH5BridgeInterface) {
            ((IH5BridgeInterface) activity).h5GetDataFromNative(code, routeUrl, callBack);
        }
    }

    @Override
    public void h5SendDataToNative(int code, String routeUrl, String data, final IH5CallBack callBack) {
        if (activity instanceof IH5BridgeInterface) {
            ((IH5BridgeInterface) activity).h5SendDataToNative(code, routeUrl, data, callBack);
        }
    }

    @Override
    public void loadPageSucess() {
        if (pageLoadListener != null) {
            pageLoadListener.loadPageSucess();
        }
    }

    @Override
    public void onLoadH5Failed(int errCode, String msg) {

    }

    @Override
    public void setTitle(String title) {
        if (customTitle != null) {
            customTitle.setTitle(title);
        }
    }

    @Override
    public void setNavigationBarTitle(String title, String frontColor, String backGroundColor, String img, IH5UiCallBack ih5UiCallBack) {
        if (customTitle != null) {

            // A null title hides the whole bar and skips all color handling; an empty title shows
            // the bar but keeps its current text.
            if (title == null) {
                customTitle.setVisibility(View.GONE);
                return;
            } else
                customTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                // 设置文本
                customTitle.setTitle(title);
            }
            int fontColor = 0;
            // ------------处理提示字体颜色---------------------------
            if (!TextUtils.isEmpty(frontColor) && H5Util.isColorValid(frontColor)) {
                // "0" selects the R.color.color6 resource instead of parsing a color string.
                if (frontColor.equals("0"))
                    fontColor = activity.getResources().getColor(R.color.color6);
                else {
                    int length = frontColor.length();
                    // A 9-character value has its last two hex digits moved to the front, the
                    // #AARRGGBB order Color.parseColor reads: "#11223344" becomes "#44112233".
                    if (frontColor.length() == 9) {
                        frontColor = "#" + frontColor.substring(length - 2, length) + frontColor.substring(1, length - 2);
                    }
                    try {
                        // If parsing throws, fontColor stays 0 and that value is still applied
                        // below.
                        fontColor = Color.parseColor(frontColor);
                    } catch (Exception e) {
                        Logc.printError("Illegal front color: " + frontColor);
                        e.printStackTrace();
                    }
                }
                try {
                    customTitle.setTitleColor(fontColor);
                } catch (Exception e) {
                    Logc.printTaggedError(H5BridgeInterfaceArchieve.class.getSimpleName(), e.toString());
                }
            }
            // ---------------处理背景颜色-------------------------
            int backColor = 0;
            if (!TextUtils.isEmpty(backGroundColor)) {
                if (backGroundColor.equals("0"))
                    backColor = activity.getResources().getColor(R.color.color6);
                else {
                    int length = backGroundColor.length();
                    // Here the reorder runs before H5Util.isColorValid, so the check sees the
                    // reordered string; a value that fails the check or the parse leaves backColor
                    // at 0, which is still applied.
                    if (backGroundColor.length() == 9) {
                        backGroundColor = "#" + backGroundColor.substring(length - 2, length) + backGroundColor.substring(1, length - 2);
                    }
                    if (H5Util.isColorValid(backGroundColor)) {
                        try {
                            backColor = Color.parseColor(backGroundColor);
                        } catch (Exception e) {
                            Logc.printError("Illegal background color: " + backGroundColor);
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    customTitle.setBackgroundContentColor(backColor);
                } catch (Exception e) {
                    Logc.printTaggedError(H5BridgeInterfaceArchieve.class.getSimpleName(), e.toString());
                }
            }

        }

    }


    @Override
    public void hideToast() {

    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String itemList, IH5UiCallBack iH5UiCallBack) {
        if (TextUtils.isEmpty(itemList)) return;

    }

    @Override
    public void setNavigationBarRightBarButtonItems(String itemList, IH5UiCallBack ih5UiCallBack) {
    }


    @Override
    public void setNavigationBarButton(String colorStyle, String rightButtonHide, IH5UiCallBack iH5UiCallBack) {
        if (customTitle != null) {
            // equals is called on colorStyle and rightButtonHide themselves, so both must be
            // non-null; "1" picks the black back and more icons, and any other value picks the
            // white ones.
            if (colorStyle.equals("1")) {//黑色图标
                customTitle.setIconBackgrounds(R.drawable.common_icon_arrow_back_black, R.drawable.iv_more_black);
            } else {//白色图片
                customTitle.setIconBackgrounds(R.drawable.common_icon_arrow_back, R.drawable.iv_more);
            }
            // setHideRight(1) hides the right button and 0 shows it again, so every call sets the
            // right button's state.
            if (rightButtonHide.equals("1")) {//为1就隐藏右边按钮
                customTitle.setHideRight(1);
            } else {
                customTitle.setHideRight(0);
            }
        }
    }

    @Override
    public void setNavigationBarMenuItem(String itemList, String backgroundColor, IH5UiCallBack iH5UiCallBack) {

    }

    @Override
    public void showToast(String title, String content, String image, String duration, String mask, IH5UiCallBack ih5UiCallBack) {
        // Only the title string becomes the toast text.
        CommonToast.showToast(activity, title);
    }


    @Override
    public void showActionSheet(String title, String itemList, String itemColor, IH5UiCallBack ih5UiCallBack) {

    }


    @Override
    public void showShareActionSheet(String title, String content, boolean images, String url, IH5UiCallBack ih5UiCallBack) {

    }



    @Override
    public void showAlertView(String title, String content, String isTwo, String leftDesc, String leftColor, String rightDesc, String rightColor, final IH5UiCallBack ih5UiCallBack) {
        // Each button reports back through ih5UiCallBack with a fixed JSON string marking cancel
        // or confirm as "1"; the callback is called without a null check, so it must be supplied.
        BaseDialog.ClickListener clickListener = new BaseDialog.ClickListener() {

            @Override
            public void onCancelClick() {
                ih5UiCallBack.onSucess("{\"data\" : {\"cancel\" : \"1\"}}");
            }

            @Override
            public void onConfirmClick(String... input) {
                ih5UiCallBack.onSucess("{\"data\" : {\"confirm\" : \"1\"}}");
            }
        };


        HetH5CommonDialog mDialogUtil = new HetH5CommonDialog(activity);

        // A non-empty title selects the TitleWithMes layout; otherwise the OnlyMes layout is used.
        if (!TextUtils.isEmpty(title)) {
            mDialogUtil.setDialogType(HetH5CommonDialog.DialogType.TitleWithMes);
            mDialogUtil.setTitle(title);
        } else {
            mDialogUtil.setDialogType(HetH5CommonDialog.DialogType.OnlyMes);
        }
        if (!TextUtils.isEmpty(content)) {
            mDialogUtil.setMessage(content);
        }

        // Only the exact string "false" hides the cancel button; null or any other value keeps it
        // visible.
        if ("false".equals(isTwo)) {
            mDialogUtil.setCancelVisibility(View.GONE);
        }

        // Empty or null texts and colors leave the dialog's own defaults in place.
        if (!TextUtils.isEmpty(leftDesc)) {
            mDialogUtil.setCancelText(leftDesc);
        }

        if (!TextUtils.isEmpty(leftColor)) {
            mDialogUtil.setCancelTextColor(leftColor);
        }

        if (!TextUtils.isEmpty(rightDesc)) {
            mDialogUtil.setConfirmText(rightDesc);
        }

        if (!TextUtils.isEmpty(rightColor)) {
            mDialogUtil.setConfirmTextColor(rightColor);
        }
        mDialogUtil.setClickListener(clickListener);
        mDialogUtil.show();
    }


    /**
     * Notified when the page reports a successful load.
     */
    public interface PageLoadListener {
        boolean loadPageSucess();
    }
}
