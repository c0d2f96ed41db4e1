/*
 * Turns Android runtime permission requests into Observables that each emit a single value.
 * request drops the permissions already held, queues the rest with a fresh PublishSubject in
 * pending, and starts ShadowPermissionActivity to show the system dialog. That activity calls
 * onRequestPermissionsResult, which finds the queued entry whose array equals the answered one,
 * removes it and emits the combined answer. One process-wide instance holds the application
 * context.
 */
package com.calsalio.basic.utils.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: {@link #request(String...)} emits true once every
 * permission is granted, false otherwise. Permissions not yet granted are asked for through
 * {@link ShadowPermissionActivity}, which must be declared in the manifest.
 */
public class RxPermissions {

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance.
     */
    private static volatile RxPermissions instance;

    private final Context context;
    /** Requests awaiting their answer, oldest first: {permissions asked, subject}. */
    private final List<Object[]> pending = new ArrayList<>();

    private RxPermissions(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the context of the first call is used; later calls return the same instance and ignore
     * their argument.
     */
    public static RxPermissions getInstance(Context context) {
        if (instance == null) {
            synchronized (RxPermissions.class) {
                if (instance == null) {
                    instance = new RxPermissions(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return true when permission is granted
     */
    public boolean isGranted(String permission) {
        // Before API 23 permissions are granted at install time, so every permission counts as
        // granted there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not yet granted.
     *
     * @return an Observable emitting one value: true when all are granted
     */
    public Observable<Boolean> request(final String... permissions) {
        final List<String> missing = new ArrayList<>();
        // A null varargs array is treated like no permissions, so request() and request((String[])
        // null) both emit true at once.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            // Example: request(CAMERA) when CAMERA is already held emits true without starting any
            // activity.
            return Observable.just(true);
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        synchronized (this) {
            // The lock guards pending, which onRequestPermissionsResult also changes. Entries are
            // appended, so equal requests are answered oldest first.
            pending.add(new Object[]{missing.toArray(new String[0]), subject});
        }
        Intent intent = new Intent(context, ShadowPermissionActivity.class);
        // Needed because the context is normally the application context, and starting an activity
        // from outside an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ShadowPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        context.startActivity(intent);
        // take(1) makes each subscriber get one value and then completion.
        return subject.take(1);
    }

    /**
     * Called by {@link ShadowPermissionActivity} with the answer of the system dialog.
     */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // The answer is true only when there is at least one result and all of them are
        // PERMISSION_GRANTED. Example: {GRANTED, DENIED} gives false, and an empty array gives
        // false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        PublishSubject<Boolean> subject = null;
        synchronized (this) {
            for (int i = 0; i < pending.size() && subject == null; i++) {
                // Arrays.equals compares element by element in order, so the answer must list the
                // permissions in the order they were requested.
                if (Arrays.equals((String[]) pending.get(i)[0], permissions)) {
                    subject = (PublishSubject<Boolean>) pending.remove(i)[1];
                }
            }
        }
        // Emitting after the lock is released keeps subscriber code from running while this is
        // locked.
        if (subject != null) {
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
