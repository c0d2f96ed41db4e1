/*
 * Platform fragment that starts activities for result on a caller's behalf and hands each result
 * back to the callback registered for it. startForResult stores the callback under its own hash
 * code and uses that number as the request code. onActivityResult looks the callback up, removes
 * it and invokes it.
 */
package com.tortanex.core.activitystart;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.calsalio.log.Logc;

public class OnActivityResultDispatcherFragment extends Fragment {
    /**
     * Pending callbacks keyed by request code; an entry lives from startForResult until its result
     * arrives.
     */
    private SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

    public static OnActivityResultDispatcherFragment newInstance() {
        return new OnActivityResultDispatcherFragment();
    }

    /**
     * startActivityForResult，以callback的hashCode作为requestCode
     */
    public void startForResult(Intent intent, ActivityResultCallback callback) {
        // Two callbacks with equal hash codes share one key, so the later registration replaces
        // the earlier one.
        int requestCode = callback.hashCode();
        Logc.log("===>>>OnActivityResultDispatcherFragment, startActivityForResult, requestCode: " + requestCode + ", callback: " + callback);
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback c = callbacks.get(requestCode);
        // The entry is removed before the call, so each registration is answered at most once; a
        // result with no stored callback does nothing.
        callbacks.remove(requestCode);
        Logc.log("===>>>OnActivityResultDispatcherFragment, size: " + callbacks.size());
        Logc.log("===>>>OnActivityResultDispatcherFragment, callback: " + c);
        if (c != null && requestCode == c.hashCode()) {
            Logc.log("===>>>OnActivityResultDispatcherFragment, requestCode: " + requestCode + ", resultCode: " + resultCode + ", hashCode: "  + c.hashCode());
            // isNormal is true only for RESULT_OK; cancelled results and custom codes arrive as
            // false.
            c.onActivityResult(resultCode, data, resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 配置变更时保留实例，已登记的回调不丢失
        setRetainInstance(true);
    }
}
