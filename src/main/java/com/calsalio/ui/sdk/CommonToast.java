/*
 * Static helpers that show a custom-layout toast with text and an optional icon, reusing one Toast
 * instance. showText, showToastText, showResText and showToast all lead to showWithIcon, which
 * drops a request whose text matches the previous one within 2000 ms, so repeated identical
 * messages do not queue. postText and postResText send the text in a message to a Handler on the
 * main looper, and that Handler calls showToast with the context stored by the latest call.
 * makeToast builds a separate Toast with the same layout and returns it without showing it.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义Toast 简单工具类 可在子线程中直接使用
 *
 */
public class CommonToast {

    /**
     * Shared instance reused by showWithIcon; each call gives it a new view and shows it again.
     */
    private static Toast toast = null;
    /**
     * Text and time of the last toast shown, used to drop duplicates.
     */
    private static String lastText = "";
    private static long lastShowTime = 0;
    /**
     * Window in milliseconds within which the same text is not shown again.
     */
    private static final long duration = 2000;

    /**
     * 取消Toast
     */
    public static void cancelToast() {
        // Only the shared toast is cancelled; toasts returned by makeToast are not tracked here.
        if (toast != null) {
            toast.cancel();
        }
    }

    private static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        CommonToast.context = context;
        Toast result = new Toast(context);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.common_layout_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.toast_text);
        tv.setText(text);
        result.setView(v);
        // Anchored at the bottom with a y offset of 163 pixels.
        result.setGravity(Gravity.BOTTOM, 0, 163);
        result.setDuration(duration);

        return result;
    }

    /**
     * 显示Toast，但会阻断多个同样内容的Toast排队的显示
     */
    public static void showText(Context context, String text) {
        showToast(context, text);
    }

    /**
     * 显示Toast，但会阻断多个同样内容的Toast排队的显示
     */
    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }
    /**
     * 显示字符串资源，但会阻断多个同样内容的Toast排队的显示
     */
    public static void showResText(Context context, int resID) {
        showToast(context, context.getResources().getString(resID));
    }

    /**
     * 显示Toast，但会阻断多个同样内容的Toast排队的显示
     */
    public static synchronized void showToast(Context context, String text) {
        showWithIcon(context, text, -1);
    }

    /**
     * 显示带图标的Toast，resID 为 -1 时不显示图标
     */
    public static synchronized void showWithIcon(Context context, String text, int resID) {
        try {
        	CommonToast.context = context;
            long now = System.currentTimeMillis();
            // 阻断相同的Toast
            if (text == null || (text.equals(lastText) && now >= lastShowTime && now - lastShowTime <= duration)) {
                return;
            }
            // Updated only when a toast is shown, so a dropped duplicate does not extend the 2000
            // ms window.
            lastText = text;
            lastShowTime = now;
            if (null == toast) {
                toast = new Toast(context);
            }
            // A new view is inflated on each call, so an icon hidden by a previous call does not
            // stay hidden.
            View v = LayoutInflater.from(context).inflate(R.layout.common_layout_toast, null);

            TextView tv = (TextView) v.findViewById(R.id.toast_text);
            tv.setText(text);

            ImageView iv = (ImageView) v.findViewById(R.id.toast_image);

            // -1 hides the icon; any other value is used as a drawable resource id.
            if (-1 == resID) {
                iv.setVisibility(View.GONE);// 不显示
            } else {
                iv.setImageResource(resID);
            }
            toast.setView(v);

            // The display length is always LENGTH_SHORT; the duration field only controls
            // duplicate blocking.
            toast.setDuration(Toast.LENGTH_SHORT);

            toast.show();
        } catch (Exception e) {
            // Any exception, such as one from creating a Toast on a thread without a looper, is
            // printed and then swallowed.
            e.printStackTrace();
        }

    }

    // ========================================================================================
    // 以下框架，可在子线程中直接使用
    // ========================================================================================
    private static Context context;

    public final static int MSG_SHOW = 0;

    /**
     * Bound to the main looper, so posted messages are shown on the UI thread whichever thread
     * posted them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    // Uses the static context as it stands when the message is handled, which is
                    // the one set by the latest call.
                    showToast(context, msg.getData().getString("TEXT"));
                    break;
            }
        }
    };

    public static void postResText(Context context, int resID) {
        CommonToast.context = context;
        // obtainMessage takes a pooled Message that already targets this handler.
        Message msg = handler.obtainMessage(MSG_SHOW);
        Bundle b = new Bundle();
        // The string is resolved on the calling thread; only the text travels in the Bundle.
        b.putString("TEXT", context.getResources().getString(resID));
        msg.setData(b);
        handler.sendMessage(msg);
    }

    public static void postText(Context context, String text) {
        CommonToast.context = context;
        Message msg = handler.obtainMessage(MSG_SHOW);
        Bundle b = new Bundle();
        b.putString("TEXT", text);
        msg.setData(b);
        handler.sendMessage(msg);
    }

}
