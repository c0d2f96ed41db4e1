// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.model.PutObjectRequest): upload of a local file.
package com.tencent.cos.xml.model;

public class PutObjectRequest extends CosXmlRequest {
    private final String srcPath;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath, "PUT");
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }
}
