package com.tortanex.core.permission;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import rx.subjects.PublishSubject;

/**
 * Transparent activity that asks for permissions on behalf of a caller without an activity
 * (declare it in the manifest with a translucent theme); it reports to the subject registered
 * under its request id and finishes.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST_ID = "request_id";
    private static final int REQUEST_CODE = 42;

    private static final SparseArray<PublishSubject<Boolean>> SUBJECTS = new SparseArray<>();
    private static int nextId = 1;

    private int requestId;

    static synchronized int register(PublishSubject<Boolean> subject) {
        int id = nextId++;
        SUBJECTS.put(id, subject);
        return id;
    }

    static synchronized PublishSubject<Boolean> unregister(int id) {
        PublishSubject<Boolean> subject = SUBJECTS.get(id);
        SUBJECTS.remove(id);
        return subject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (savedInstanceState == null) {
            if (permissions == null || permissions.length == 0) {
                deliver(true);
            } else {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            deliver(PermissionFragment.allGranted(grantResults));
        }
    }

    private void deliver(boolean granted) {
        PublishSubject<Boolean> subject = unregister(requestId);
        if (subject != null) {
            subject.onNext(granted);
            subject.onCompleted();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed before an answer (e.g. by the system), not only recreated: the request counts as
        // refused.
        PublishSubject<Boolean> subject = isChangingConfigurations() ? null : unregister(requestId);
        if (subject != null) {
            subject.onNext(false);
            subject.onCompleted();
        }
        super.onDestroy();
    }
}
