/*
 * Listener told when a BasePipe is ready, or given an error message.
 */
package com.calsalio.bluetoothoperate.pipe.callback;

import com.calsalio.bluetoothoperate.pipe.BasePipe;

public interface PipeListener {
    void onPipeReady(BasePipe pipe);
    void onError(String message);
}
