/*
 * A single-method callback; TinyDancer calls it once per frame after the first.
 */
package com.calsalio.log.frame;

/**
 * desc   : 每帧回调：本帧与上一帧的时间（纳秒）以及其间丢掉的帧数
 */
public interface FrameDataCallback {
    void doFrame(long oldestFrameTimeNanos, long newestFrameTimeNanos, int droppedFrames);
}
