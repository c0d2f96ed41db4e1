// Stand-in for Tencent COS (com.tencent.cos.xml.transfer.COSXMLUploadTask): uploads one file with an HTTP PUT on a worker thread,
// reporting progress, state and the result to the listeners set on it (the result waits briefly for its listener,
// since callers set listeners after upload() returns). pause stops the transfer; resume sends the file again.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class COSXMLUploadTask {
    private final CosXmlService service;
    private final TransferConfig config;
    private final PutObjectRequest request;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;
    private volatile TransferState state = TransferState.WAITING;
    private volatile boolean stopRequested;
    private Thread worker;

    COSXMLUploadTask(CosXmlService service, TransferConfig config, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.config = config;
        this.request = new PutObjectRequest(bucket, cosPath, srcPath);
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
        notifyAll();
    }

    public void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public TransferState getTaskState() {
        return state;
    }

    synchronized void start() {
        stopRequested = false;
        worker = new Thread(this::run, "cos-upload");
        worker.start();
    }

    public synchronized void pause() {
        if (state == TransferState.IN_PROGRESS || state == TransferState.WAITING) {
            stopRequested = true;
            setState(TransferState.PAUSED);
        }
    }

    public synchronized void resume() {
        if (state == TransferState.PAUSED) {
            setState(TransferState.RESUMED_WAITING);
            // Here resume always resends the whole file in a new PUT from its first byte, while
            // the SDK can continue a large file's multipart upload from the parts already sent.
            start();
        }
    }

    public synchronized void cancel() {
        if (state != TransferState.COMPLETED && state != TransferState.FAILED) {
            stopRequested = true;
            setState(TransferState.CANCELED);
        }
    }

    private void setState(TransferState newState) {
        state = newState;
        TransferStateListener l = stateListener;
        if (l != null) {
            l.onStateChanged(newState);
        }
    }

    private void run() {
        setState(TransferState.IN_PROGRESS);
        File file = new File(request.getSrcPath());
        HttpURLConnection conn = null;
        try {
            if (!file.isFile()) {
                throw new CosXmlClientException(-10003, "file not found: " + file, null);
            }
            String authorization = service.sign("PUT", request.getCosPath());
            conn = (HttpURLConnection) new URL(service.getObjectUrl(request)).openConnection();
            conn.setConnectTimeout(service.getConfig().getConnectionTimeout());
            conn.setReadTimeout(service.getConfig().getSocketTimeout());
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            conn.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            conn.setRequestProperty("Authorization", authorization);
            long total = file.length();
            long done = 0;
            byte[] buffer = new byte[Math.max(4096, config.getChunkSize())];
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (stopRequested) {
                        conn.disconnect();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    CosXmlProgressListener p = progressListener;
                    if (p != null) {
                        p.onProgress(done, total);
                    }
                }
            }
            int code = conn.getResponseCode();
            if (stopRequested) {
                return;
            }
            if (code / 100 != 2) {
                setState(TransferState.FAILED);
                fail(null, new CosXmlServiceException(code, "HTTP " + code + " " + conn.getResponseMessage()));
                return;
            }
            CosXmlResult result = new CosXmlResult();
            result.httpCode = code;
            result.httpMessage = conn.getResponseMessage();
            result.eTag = conn.getHeaderField("ETag");
            result.accessUrl = service.getObjectUrl(request);
            setState(TransferState.COMPLETED);
            CosXmlResultListener l = awaitResultListener();
            if (l != null) {
                l.onSuccess(request, result);
            }
        } catch (CosXmlClientException e) {
            if (!stopRequested) {
                setState(TransferState.FAILED);
                fail(e, null);
            }
        } catch (IOException e) {
            if (!stopRequested) {
                setState(TransferState.FAILED);
                fail(new CosXmlClientException(-10004, e.toString(), e), null);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(CosXmlClientException client, CosXmlServiceException service) {
        CosXmlResultListener l = awaitResultListener();
        if (l != null) {
            l.onFail(request, client, service);
        }
    }

    private synchronized CosXmlResultListener awaitResultListener() {
        long deadline = System.currentTimeMillis() + 5000;
        while (resultListener == null && System.currentTimeMillis() < deadline) {
            try {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return resultListener;
    }
}
