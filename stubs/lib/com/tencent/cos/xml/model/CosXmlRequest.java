// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.model.CosXmlRequest): bucket, object path and method of a request.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
    protected final String bucket;
    protected final String cosPath;
    protected String method;

    protected CosXmlRequest(String bucket, String cosPath, String method) {
        this.bucket = bucket;
        this.cosPath = cosPath.startsWith("/") ? cosPath : "/" + cosPath;
        this.method = method;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getMethod() {
        return method;
    }
}
