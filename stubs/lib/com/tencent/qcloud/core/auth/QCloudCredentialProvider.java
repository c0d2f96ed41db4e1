// Stand-in for Tencent COS / qcloud-foundation (com.tencent.qcloud.core.auth.QCloudCredentialProvider).
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws QCloudClientException;
}
