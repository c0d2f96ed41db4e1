/*
 * A single-method callback that receives a count of dropped frames.
 */
package com.calsalio.log.frame;

/**
 * desc   : 掉帧回调
 */
public interface DroppedFrameCallback {
    void onFrameDropped(int droppedFrames);
}
