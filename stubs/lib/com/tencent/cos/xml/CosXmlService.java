// Stand-in for Tencent COS (com.tencent.cos.xml.CosXmlService): signs requests with the provider's credentials (COS v5 HMAC-SHA1
// scheme) and sends object uploads over HTTP to the storage endpoint. The endpoint is the backend stand-in:
// system property cos.host, else app.host, else http://127.0.0.1:8090; an object goes to PUT {endpoint}/cos/{bucket}{cosPath}.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    /** Base URL uploads go to. */
    public String getEndpoint() {
        String host = System.getProperty("cos.host");
        if (host == null || host.isEmpty()) {
            host = System.getProperty("app.host", "http://127.0.0.1:8090");
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** URL an object of {@code request} is uploaded to. */
    public String getObjectUrl(CosXmlRequest request) {
        // In this stub uploads go to the configured endpoint under /cos/{bucket}, not to the
        // bucket's {bucket}-{appid}.cos.{region}.myqcloud.com host that COS uses, although
        // getPresignedURL still builds that host.
        return getEndpoint() + "/cos/" + request.getBucket() + request.getCosPath();
    }

    /** Signed URL of an object on the bucket's own host (callers swap the host for theirs). */
    public String getPresignedURL(PresignedUrlRequest request) throws CosXmlClientException {
        String auth = sign(request.getMethod(), request.getCosPath());
        String bucketHost = request.getBucket()
                + (config.getAppid() == null || request.getBucket().endsWith("-" + config.getAppid()) ? "" : "-" + config.getAppid())
                + ".cos." + config.getRegion() + ".myqcloud.com";
        return "https://" + bucketHost + request.getCosPath() + "?" + auth;
    }

    /** The COS "Authorization" value (q-sign-algorithm=sha1&...), plus the session token when there is one. */
    public String sign(String method, String cosPath) throws CosXmlClientException {
        QCloudCredentials credentials;
        try {
            credentials = credentialProvider.getCredentials();
        } catch (Exception e) {
            throw new CosXmlClientException(-10001, "cannot get credentials: " + e.getMessage(), e);
        }
        if (!(credentials instanceof QCloudLifecycleCredentials)) {
            throw new CosXmlClientException(-10001, "credentials have no key", null);
        }
        QCloudLifecycleCredentials c = (QCloudLifecycleCredentials) credentials;
        try {
            String keyTime = c.getKeyTime();
            String signKey = hex(hmacSha1(c.getSecretKey(), keyTime));
            String httpString = method.toLowerCase(Locale.ROOT) + "\n" + cosPath + "\n\n\n";
            String stringToSign = "sha1\n" + keyTime + "\n" + hex(MessageDigest.getInstance("SHA-1")
                    .digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
            String signature = hex(hmacSha1(signKey, stringToSign));
            String value = "q-sign-algorithm=sha1&q-ak=" + c.getSecretId() + "&q-sign-time=" + keyTime
                    + "&q-key-time=" + keyTime + "&q-header-list=&q-url-param-list=&q-signature=" + signature;
            if (c instanceof SessionQCloudCredentials && ((SessionQCloudCredentials) c).getToken() != null) {
                value += "&x-cos-security-token=" + URLEncoder.encode(((SessionQCloudCredentials) c).getToken(), "UTF-8");
            }
            return value;
        } catch (Exception e) {
            throw new CosXmlClientException(-10002, "cannot sign: " + e.getMessage(), e);
        }
    }

    private static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
