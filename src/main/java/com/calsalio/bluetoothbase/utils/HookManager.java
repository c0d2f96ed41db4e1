/*
 * Fans frames out to a copy-on-write list of hooks held by one process-wide instance. A caller
 * turns the tap on with setEnabled and registers hooks; hook and dispatch then pass each frame to
 * every hook. Both do nothing while disabled, and each hook gets its own clone, so a hook that
 * changes its array never affects the next one.
 */
package com.calsalio.bluetoothbase.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Debug tap on the BLE traffic: when enabled, received frames (decrypted) are handed to the
 * registered hooks; {@link #dispatch(byte[])} hands them frames a device layer produced.
 */
public final class HookManager {

    public interface Hook {
        /** A received frame, already decrypted. */
        void onHook(byte[] data);

        /** A frame dispatched by a device layer. */
        void onDispatch(byte[] data);
    }

    private static final HookManager INSTANCE = new HookManager();
    /**
     * Copy-on-write, so hooks may be added or removed while hook or dispatch is looping; the loop
     * walks the snapshot taken when it began.
     */
    private final List<Hook> hooks = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a flag set on one thread is seen by threads calling hook or dispatch without
     * locking.
     */
    private volatile boolean enabled;

    private HookManager() {
    }

    public static HookManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // True only with the flag set and at least one hook registered.
        return enabled && !hooks.isEmpty();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addHook(Hook hook) {
        // Null and repeated registrations are ignored, so a hook is called at most once per frame.
        if (hook != null && !hooks.contains(hook)) {
            hooks.add(hook);
        }
    }

    public void removeHook(Hook hook) {
        hooks.remove(hook);
    }

    public void hook(byte[] data) {
        if (!enabled || data == null) {
            return;
        }
        for (Hook h : hooks) {
            h.onHook(data.clone());
        }
    }

    public void dispatch(byte[] data) {
        if (!enabled || data == null) {
            return;
        }
        for (Hook h : hooks) {
            h.onDispatch(data.clone());
        }
    }
}
