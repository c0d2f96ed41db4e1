/*
 * AndroidX fragment that starts activities for result and routes each result to the callback
 * registered for it. Request codes come from a counter that starts at 0 and rises by one per
 * start, so they do not depend on callback hash codes. onActivityResult looks up the code, removes
 * the entry and invokes the callback.
 */
package com.tortanex.core.activitystart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class OnActivityResultDispatcherV4Fragment extends Fragment {
    private SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();
    private SparseArray<Integer> requestCodes = new SparseArray<>();
    private List<ActivityResultCallback> pendingCallbacks = new ArrayList<>();
    /**
     * The next request code to hand out; only startForResult advances it.
     */
    private int nextRequestCode = 0;

    public static OnActivityResultDispatcherV4Fragment newInstance() {
        return new OnActivityResultDispatcherV4Fragment();
    }

    /**
     * startActivityForResult，requestCode依次递增
     */
    public void startForResult(Intent intent, ActivityResultCallback callback) {
        int requestCode = nextRequestCode;
        Logc.log("===>>>OnActivityResultDispatcherFragment, startActivityForResult, requestCode: " + requestCode + ", callback: " + callback);
        callbacks.put(requestCode, callback);
        // The post-increment passes the same value stored above: the first call registers and uses
        // 0, the second uses 1.
        startActivityForResult(intent, nextRequestCode++);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback c = callbacks.get(requestCode);
        // The entry is removed before the callback runs, so a repeated or unknown request code
        // finds nothing and is ignored.
        callbacks.remove(requestCode);
        Logc.log("===>>>OnActivityResultDispatcherFragment, size: " + callbacks.size());
        Logc.log("===>>>OnActivityResultDispatcherFragment, callback: " + c);
        if (c != null) {
            Logc.log("===>>>OnActivityResultDispatcherFragment, requestCode: " + requestCode + ", resultCode: " + resultCode + ", hashCode: "  + c.hashCode());
            // isNormal is true only when resultCode equals RESULT_OK.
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
