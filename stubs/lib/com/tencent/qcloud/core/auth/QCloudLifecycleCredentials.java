// Stand-in for Tencent COS / qcloud-foundation (com.tencent.qcloud.core.auth.QCloudLifecycleCredentials): credentials valid for a time window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    String getSecretKey();

    /** "start;end" in epoch seconds. */
    String getKeyTime();

    boolean isValid();
}
