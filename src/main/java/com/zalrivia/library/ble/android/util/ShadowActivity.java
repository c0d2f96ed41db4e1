/*
 * Lets non-Activity code call startActivityForResult. start stores the callback in a static field
 * and launches this activity carrying the wrapped intent and request code. onCreate starts the
 * wrapped intent once. onActivityResult hands the result to the callback, clears it and finishes.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * ==========================================================
 * <pre>
 *     desc  : 辅助并获取startActivityForResult()的回调
 * </pre>
 */
public class ShadowActivity extends Activity {

    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private static final String EXTRA_INTENT = "ShadowActivity_Intent";
    private static final String EXTRA_REQUEST_CODE = "ShadowActivity_RequestCode";

    int requestCode;
    /**
     * Static, so a second start replaces the callback of an earlier one.
     */
    static ResultCallback pendingCallback;

    public static void start(Context context, Intent intent, int requestCode, ResultCallback callback) {
        Intent starter = new Intent(context, ShadowActivity.class);
        starter.putExtra(EXTRA_INTENT, intent);
        starter.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ShadowActivity.pendingCallback = callback;

        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && pendingCallback != null) {
            pendingCallback.onResult(resultCode, data);
            pendingCallback = null;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Intent intent = getIntent().getExtras().getParcelable(EXTRA_INTENT);
            requestCode = getIntent().getExtras().getInt(EXTRA_REQUEST_CODE);
            // Skipped on recreation, so the wrapped request is not launched a second time after a
            // configuration change.
            if (savedInstanceState == null) {
                startActivityForResult(intent, requestCode);
            }
        }
    }
}
