/*
 * A request is assembled on a Builder and fired by start, which builds the intent, looks up or
 * adds the dispatcher fragment under a fixed tag, and passes the intent and callback to it. The
 * activity type picks the fragment flavour: androidx for a FragmentActivity, the platform fragment
 * otherwise. Because the tag is fixed, every request from the same activity goes through one
 * dispatcher instance. from and to are required; everything else is optional.
 */
package com.tortanex.core.activitystart;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Starts an activity for a result and delivers the result to a callback instead of
 * onActivityResult. A headless dispatcher fragment is added to the starting activity (once) and
 * forwards each result to the callback registered for its request code.
 *
 * <pre>
 * ActivityResultRequest.create().from(activity).to(Target.class)
 *         .putString("key", value)
 *         .callback((resultCode, data, ok) -&gt; ...)
 *         .start();
 * </pre>
 */
public final class ActivityResultRequest {

    static final String DISPATCHER_TAG = "com.tortanex.core.activitystart.dispatcher";

    private ActivityResultRequest() {
    }

    /**
     * create and builder are interchangeable; each returns a new, empty Builder.
     */
    public static Builder create() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the starting activity, the target, the extras and the callback.
     */
    public static class Builder {
        private Activity activity;
        private Class<?> target;
        /**
         * Extras build up for the life of the Builder: a key put twice keeps the last value, and a
         * reused Builder carries earlier extras into the next start.
         */
        private final Bundle extras = new Bundle();
        private ActivityResultCallback callback;

        public Builder() {
        }

        /** The activity the target is started from. */
        public Builder from(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * with, target, putExtraIf, setCallback and the other aliases only forward, so all
         * behaviour lives in the primary methods.
         */
        public Builder with(Activity activity) {
            return from(activity);
        }

        /** The activity to start. */
        public Builder to(Class<?> target) {
            this.target = target;
            return this;
        }

        public Builder target(Class<?> target) {
            return to(target);
        }

        public Builder putString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public Builder putExtra(String key, boolean value) {
            return putBoolean(key, value);
        }

        public Builder putExtra(String key, int value) {
            return putInt(key, value);
        }

        public Builder putExtra(String key, String value) {
            return putString(key, value);
        }

        public Builder putExtra(String key, Serializable value) {
            extras.putSerializable(key, value);
            return this;
        }

        public Builder putExtra(String key, Parcelable value) {
            extras.putParcelable(key, value);
            return this;
        }

        /** Puts the string only when the condition holds. */
        public Builder putExtra(String key, String value, boolean condition) {
            // With a false condition the key is left untouched, so a value put earlier under it
            // survives.
            if (condition) {
                extras.putString(key, value);
            }
            return this;
        }

        public Builder putExtraIf(String key, String value, boolean condition) {
            return putExtra(key, value, condition);
        }

        /** Puts a list as a Serializable extra (read back with getSerializableExtra). */
        public Builder putListExtra(String key, ArrayList<?> list) {
            // The list goes in whole as one Serializable, so its elements must be serializable too
            // when the extras are written out.
            extras.putSerializable(key, list);
            return this;
        }

        public Builder putParcelableArrayList(String key, ArrayList<? extends Parcelable> list) {
            extras.putParcelableArrayList(key, list);
            return this;
        }

        public Builder putExtras(Bundle bundle) {
            // A null bundle is ignored; otherwise its keys overwrite same-named extras already
            // collected.
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        /** The callback that receives (resultCode, data, resultCode == RESULT_OK). */
        public Builder callback(ActivityResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCallback(ActivityResultCallback callback) {
            return callback(callback);
        }

        public Builder setResultCallback(ActivityResultCallback callback) {
            return callback(callback);
        }

        public Builder onResult(ActivityResultCallback callback) {
            return callback(callback);
        }

        private Intent buildIntent() {
            // Both checks surface from start as IllegalStateException, before anything is launched
            // or any fragment is added.
            if (activity == null) {
                throw new IllegalStateException("ActivityResultRequest: no activity to start from");
            }
            if (target == null) {
                throw new IllegalStateException("ActivityResultRequest: no target activity");
            }
            Intent intent = new Intent(activity, target);
            // The collected Bundle is copied into the intent here, so later puts on the Builder do
            // not change an intent that was already started.
            intent.putExtras(extras);
            return intent;
        }

        /**
         * Starts the target for a result. Without a callback the target is simply started for a
         * result whose outcome is ignored.
         */
        public void start() {
            Intent intent = buildIntent();
            // A missing callback becomes a no-op, so the dispatcher always has something to call.
            ActivityResultCallback cb = callback != null ? callback : (code, data, ok) -> { };
            // A FragmentActivity gets the androidx dispatcher; any other Activity falls back to
            // the platform fragment manager.
            if (activity instanceof FragmentActivity) {
                supportDispatcher((FragmentActivity) activity).startForResult(intent, cb);
            } else {
                platformDispatcher(activity).startForResult(intent, cb);
            }
        }

        private static OnActivityResultDispatcherV4Fragment supportDispatcher(FragmentActivity activity) {
            androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
            OnActivityResultDispatcherV4Fragment fragment =
                    (OnActivityResultDispatcherV4Fragment) fm.findFragmentByTag(DISPATCHER_TAG);
            // The fragment is added only when none carries the tag, so repeated requests reuse it.
            // commitNow attaches it synchronously, so the fragment can start the activity right
            // away.
            if (fragment == null) {
                fragment = OnActivityResultDispatcherV4Fragment.newInstance();
                fm.beginTransaction().add(fragment, DISPATCHER_TAG).commitNow();
            }
            return fragment;
        }

        @SuppressWarnings("deprecation")
        private static OnActivityResultDispatcherFragment platformDispatcher(Activity activity) {
            FragmentManager fm = activity.getFragmentManager();
            OnActivityResultDispatcherFragment fragment =
                    (OnActivityResultDispatcherFragment) fm.findFragmentByTag(DISPATCHER_TAG);
            if (fragment == null) {
                fragment = OnActivityResultDispatcherFragment.newInstance();
                // commit alone is asynchronous; executePendingTransactions attaches the fragment
                // before it is used, matching commitNow on the androidx path.
                fm.beginTransaction().add(fragment, DISPATCHER_TAG).commit();
                fm.executePendingTransactions();
            }
            return fragment;
        }
    }
}
