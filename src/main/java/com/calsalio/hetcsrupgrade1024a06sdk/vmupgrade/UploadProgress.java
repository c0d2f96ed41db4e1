/*
 * Immutable snapshot of an upload's progress: the percentage is clamped into 0..100 when built,
 * and the remaining time is kept exactly as passed.
 */
package com.calsalio.hetcsrupgrade1024a06sdk.vmupgrade;

/**
 * How far the upload of an upgrade file has got: the share of the file sent, in percent (0 to 100),
 * and the estimated time left in milliseconds (-1 while unknown).
 */
public class UploadProgress {

    private final double percentage;
    private final long remainingTime;

    public UploadProgress(double percentage, long remainingTime) {
        // Clamping traced: 120.5 becomes 100, -3 becomes 0 and 42.7 stays 42.7; a NaN input stays
        // NaN, because Math.min and Math.max both return NaN.
        this.percentage = Math.max(0, Math.min(100, percentage));
        this.remainingTime = remainingTime;
    }

    public double getPercentage() {
        return percentage;
    }

    public long getRemainingTime() {
        return remainingTime;
    }
}
