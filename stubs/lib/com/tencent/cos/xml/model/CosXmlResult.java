// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.model.CosXmlResult): the answer to a request.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
    public String eTag;

    public String printResult() {
        return httpCode + " " + httpMessage + "\n" + "accessUrl=" + accessUrl + "\n" + "ETag=" + eTag;
    }
}
