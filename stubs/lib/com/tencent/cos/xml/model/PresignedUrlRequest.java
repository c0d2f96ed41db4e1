// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.model.PresignedUrlRequest).
package com.tencent.cos.xml.model;

public class PresignedUrlRequest extends CosXmlRequest {
    public PresignedUrlRequest(String bucket, String cosPath) {
        super(bucket, cosPath, "GET");
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }
}
