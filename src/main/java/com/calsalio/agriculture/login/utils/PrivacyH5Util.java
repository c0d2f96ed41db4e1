/*
 * Builds the agreement text as a SpannableString from a string resource and turns two fixed
 * character ranges into uncoloured-underline links. Each link opens PrivacyH5Activity, one with
 * true and one with false as the last argument, but only after a network check.
 */
package com.calsalio.agriculture.login.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.calsalio.agriculture.page.PrivacyH5Activity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.cyralio.base.R;

/**
 * 描述：工具类
 */

public class PrivacyH5Util {
    /**
     * The offsets are hard-coded, so the resource must place the two link phrases at characters 7
     * to 12 and 14 to 19 in every locale. A shorter string makes setSpan throw
     * IndexOutOfBoundsException.
     */
    public static SpannableString buildProtocolText(Context ctx) {
        String text = ctx.getString(R.string.str_agree_protocol);

        SpannableString spannableString = new SpannableString(text);
        // 两段协议文字位置固定，分别打开对应页面
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With no network the page is not opened; a toast is shown instead.
                if (!NetworkUtil.isNetworkAvailable(ctx)) {
                    ToastUtil.showToast(ctx, ctx.getString(R.string.cb_network_err));
                    return;
                }
                PrivacyH5Activity.startPage(ctx, "", "", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline that ClickableSpan draws; the link colour comes
                // from the separate ForegroundColorSpan set on the same range.
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_url)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!NetworkUtil.isNetworkAvailable(ctx)) {
                    ToastUtil.showToast(ctx, ctx.getString(R.string.cb_network_err));
                    return;
                }
                PrivacyH5Activity.startPage(ctx, "", "", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_url)), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
