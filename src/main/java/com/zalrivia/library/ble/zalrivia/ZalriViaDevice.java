/*
 * The contract a connected device offers: four commands that return nothing and report through an
 * ICmdStateListener, plus the link's state and MTU; isSecureLink falls back to the connection
 * state unless an implementation overrides it.
 */
package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

/**
 * A connected ZalriVia sleep device: the fixed commands every model answers (real-time data,
 * history, clearing history, upgrade handshake) plus its link state and MTU.
 */
public interface ZalriViaDevice {

    boolean isConnected();

    /**
     * Whether the link is encrypted. By default the device counts as secure once it reports
     * itself connected (model 6 sets connected from its encrypt state); models that never encrypt
     * override this.
     */
    default boolean isSecureLink() {
        return isConnected();
    }

    int getMtu();

    /**
     * Returns nothing itself; whatever the command reports goes through the given listener, as
     * with the three commands below.
     */
    void requestUpgrade(ICmdStateListener callback);

    void clearHistory(ICmdStateListener callback);

    void getHistoryData(ICmdStateListener callback);

    void getRealtimeData(ICmdStateListener callback);
}
