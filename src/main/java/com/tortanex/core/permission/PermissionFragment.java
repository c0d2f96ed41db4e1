/*
 * Asks for permissions through a fragment attached to the caller's activity and hands each answer
 * to the subject saved under its request code. request saves a subject, starts the system request
 * and returns the subject; the result callback removes the subject by code, emits whether every
 * permission was granted, then completes it.
 */
package com.tortanex.core.permission;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Headless fragment that asks for permissions and emits whether all were granted.
 */
public class PermissionFragment extends Fragment {
    /**
     * Kept across configuration changes because the instance is retained.
     */
    private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public PermissionFragment() {
        setRetainInstance(true);
    }

    Observable<Boolean> request(String[] permissions) {
        // Codes wrap into 0 to 255: the 256th request gets 256 & 0xff = 0.
        int requestCode = nextRequestCode++ & 0xff;
        PublishSubject<Boolean> subject = PublishSubject.create();
        pending.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
        // take(1) ends the stream after the one answer.
        return subject.take(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishSubject<Boolean> subject = pending.get(requestCode);
        pending.remove(requestCode);
        if (subject != null) {
            subject.onNext(allGranted(grantResults));
            subject.onCompleted();
        }
    }

    static boolean allGranted(int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as refused.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
