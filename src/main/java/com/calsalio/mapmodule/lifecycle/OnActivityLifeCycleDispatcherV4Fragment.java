/*
 * androidx counterpart of the platform dispatcher: a view-less fragment that relays its lifecycle
 * to registered OnActivityLifeCycleCallback objects through doTask and Task, and logs each step
 * with the list size and contents. It differs from the platform fragment in two ways. It does not
 * call setRetainInstance. Callbacks receive onDestroy from this fragment's onDestroyView, while
 * its own onDestroy only logs. onAttach, onDetach and onViewStateRestored also only log.
 */
package com.calsalio.mapmodule.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class OnActivityLifeCycleDispatcherV4Fragment extends Fragment {
    /**
     * Callbacks in insertion order, kept free of equal duplicates by addLifeCycleCallback; held
     * only by this instance, so a newly created instance starts with an empty list.
     */
    private List<OnActivityLifeCycleCallback> mLifeCycleCallbacks = new ArrayList<>();

    /**
     * Loops by index over the live list and rereads its size on each step, so adding a callback
     * during a dispatch does not throw ConcurrentModificationException.
     */
    private void doTask(Task task) {
        for (int i = 0; i < mLifeCycleCallbacks.size(); i++) {
            task.doTask(this.mLifeCycleCallbacks.get(i));
        }
    }

    public static OnActivityLifeCycleDispatcherV4Fragment newInstance() {
        return new OnActivityLifeCycleDispatcherV4Fragment();
    }

    public void addLifeCycleCallback(@NonNull OnActivityLifeCycleCallback onLifeCycleCallback) {
        // contains uses equals, so each callback is registered at most once and gets one call per
        // event.
        if (!mLifeCycleCallbacks.contains(onLifeCycleCallback)) {
            mLifeCycleCallbacks.add(onLifeCycleCallback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every callback receives every result, whatever its requestCode, with the codes and
        // Intent unchanged.
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Logging only. When bind runs on the main thread the callback is already in the list
        // here, because the add transaction executes only after bind returns.
        Log.d("===", "onAttach, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("===", "onCreate, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
        // savedInstanceState is null on a fresh add and is passed to callbacks as is.
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onCreate(savedInstanceState);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; callbacks already got onDestroy from onDestroyView, which precedes this in
        // the fragment lifecycle.
        Log.d("===", "onDestroy, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("===", "onDestroyView, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
        // Callbacks get onDestroy at this fragment's view teardown rather than at its destruction.
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onDestroy();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only logs; nothing is forwarded when the fragment leaves the activity.
        Log.d("===", "onDetach, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
    }

    public void onLowMemory() {
        super.onLowMemory();
        Log.d("===", "onLowMemory, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onLowMemory();
            }
        });
    }

    public void onPause() {
        super.onPause();
        Log.d("===", "onPause, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onPause();
            }
        });
    }

    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same permissions and grantResults arrays go to each callback in turn, so a callback
        // that changes them alters what later ones see.
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Also logs the hosting activity as returned by getActivity.
        Log.d("===", "onResume, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks + ", " + getActivity());
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onResume();
            }
        });
    }

    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("===", "onSaveInstanceState, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
        // Every callback writes into the same outState, so keys must not clash between callbacks.
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onSaveInstanceState(outState);
            }
        });
    }

    public void onStart() {
        super.onStart();
        Log.d("===", "onStart, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onStart();
            }
        });
    }

    public void onStop() {
        super.onStop();
        Log.d("===", "onStop, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onStop();
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only logs; restored view state is not forwarded to callbacks.
        Log.d("===", "onViewStateRestored, " + mLifeCycleCallbacks.size() + ", " + mLifeCycleCallbacks);
    }

    public void removeLifeCycleCallback(@NonNull OnActivityLifeCycleCallback onLifeCycleCallback) {
        // remove uses equals and drops the first match; removing a callback that was never
        // registered does nothing.
        mLifeCycleCallbacks.remove(onLifeCycleCallback);
    }
}
