// Stand-in for Tencent COS / qcloud-foundation (com.tencent.qcloud.core.auth.QCloudCredentials).
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
