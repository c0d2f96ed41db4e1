/*
 * Platform fragment with no view that relays its own lifecycle events to a list of
 * OnActivityLifeCycleCallback objects. LifeCycleRequest adds it to an activity under a fixed tag
 * and registers callbacks through addLifeCycleCallback. Each overridden lifecycle method calls
 * super first. It then uses doTask with an anonymous Task to invoke the matching method on every
 * callback, in registration order.
 */
package com.calsalio.mapmodule.lifecycle;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class OnActivityLifeCycleDispatcherFragment extends Fragment {
    /**
     * Callbacks in insertion order; each appears at most once, because addLifeCycleCallback skips
     * one equal to an entry already present.
     */
    private List<OnActivityLifeCycleCallback> mLifeCycleCallbacks = new ArrayList<>();

    /**
     * Indexes the live list and rereads its size on each step, so a callback added during a
     * dispatch is reached in the same pass and no ConcurrentModificationException arises.
     */
    private void doTask(Task task) {
        for (int i = 0; i < mLifeCycleCallbacks.size(); i++) {
            task.doTask(this.mLifeCycleCallbacks.get(i));
        }
    }

    public static OnActivityLifeCycleDispatcherFragment newInstance() {
        return new OnActivityLifeCycleDispatcherFragment();
    }

    public void addLifeCycleCallback(@NonNull OnActivityLifeCycleCallback onLifeCycleCallback) {
        // contains compares with equals, so registering the same callback twice still gives one
        // delivery per event.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the callback list, across activity re-creation for
        // configuration changes; a retained fragment gets no new onCreate then, so callbacks see
        // it once.
        setRetainInstance(true);
        // savedInstanceState is null when the fragment is freshly added, so callbacks must accept
        // a null Bundle.
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onCreate(savedInstanceState);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Forwarded as onDestroy only when the fragment itself is destroyed, not when the view is
     * torn down during a configuration change of the retained instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onDestroy();
            }
        });
    }

    public void onLowMemory() {
        super.onLowMemory();
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onLowMemory();
            }
        });
    }

    public void onPause() {
        super.onPause();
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
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onResume();
            }
        });
    }

    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every callback writes into the same outState, so keys must not clash between callbacks.
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onSaveInstanceState(outState);
            }
        });
    }

    public void onStart() {
        super.onStart();
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onStart();
            }
        });
    }

    public void onStop() {
        super.onStop();
        doTask(new Task() {
            public void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCallback) {
                onActivityLifeCycleCallback.onStop();
            }
        });
    }

    /**
     * remove uses equals and drops the first match; removing a callback that was never registered
     * does nothing.
     */
    public void removeLifeCycleCallback(@NonNull OnActivityLifeCycleCallback onLifeCycleCallback) {
        mLifeCycleCallbacks.remove(onLifeCycleCallback);
    }
}
