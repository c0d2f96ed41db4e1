/*
 * Extends the H5 bridge callback interface with a single refresh hook.
 */
package com.calsalio.agriculture.bridge.edu;

import com.calsalio.h5.sdk.callback.IH5BridgeInterface;

public interface EduBridgeListener extends IH5BridgeInterface {
    void refresh();
}
