// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.transfer.TransferManager).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;
    private final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Starts uploading {@code srcPath} as {@code bucket}/{@code cosPath}; {@code uploadId} resumes nothing here. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, config, bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
