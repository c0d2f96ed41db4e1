/*
 * Checks runtime permissions and asks for missing ones, choosing how to ask from the kind of
 * context it holds. request answers at once when nothing is missing; otherwise it defers to a
 * retained headless fragment on a FragmentActivity, or to PermissionActivity started through an
 * intent, and both paths emit one Boolean and complete. The fragment path reuses one fragment per
 * activity, found by tag; the activity path parks the result subject in PermissionActivity's
 * static map under an id carried by the intent.
 */
package com.tortanex.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Checks and requests runtime permissions. A request emits one Boolean: true when every asked
 * permission is granted. Permissions already granted are not asked again. From a FragmentActivity
 * the request runs through a headless fragment; from any other context through the transparent
 * {@link PermissionActivity}.
 */
public class PermissionManager {

    static final String FRAGMENT_TAG = "com.tortanex.core.permission.fragment";

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    /**
     * @param context an activity (asks in place) or any other context
     */
    public static PermissionManager getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("PermissionManager needs a context");
        }
        return new PermissionManager(context);
    }

    public boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install time, so every check passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With no permissions given the loop is skipped and the answer is true.
     */
    public boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted; emits true when all are granted afterwards.
     */
    public Observable<Boolean> request(String... permissions) {
        // No UI is shown when there is nothing to ask.
        if (permissions == null || permissions.length == 0 || isGranted(permissions)) {
            return Observable.just(true);
        }
        if (context instanceof FragmentActivity) {
            // defer starts the request only when subscribed, and each subscription starts its own
            // request.
            return Observable.defer(() -> requestWithFragment((FragmentActivity) context, permissions));
        }
        return Observable.defer(() -> requestWithActivity(permissions));
    }

    private Observable<Boolean> requestWithFragment(FragmentActivity activity, String[] permissions) {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment before request calls requestPermissions on it; a
            // plain commit could leave it still unattached at that point.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment.request(permissions);
    }

    private Observable<Boolean> requestWithActivity(String[] permissions) {
        PublishSubject<Boolean> result = PublishSubject.create();
        // Registered before launch so the id can go into the intent.
        int requestId = PermissionActivity.register(result);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, requestId);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // Not declared in the manifest: nothing can ask, so report the current state.
            PermissionActivity.unregister(requestId);
            return Observable.just(isGranted(permissions));
        }
        context.startActivity(intent);
        return result.take(1);
    }
}
