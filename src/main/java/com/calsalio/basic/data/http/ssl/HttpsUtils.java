/*
 * Assembles a TLS SSLContext from two independent halves: trust managers built from the given
 * certificate streams, and key managers from an optional BKS key store. It then returns the
 * context's socket factory. An error in any step is printed and becomes a null result, so callers
 * must check for null. getDefaultTrustManager supplies the platform X509TrustManager on its own,
 * for client builders that need one next to a socket factory.
 */
package com.calsalio.basic.data.http.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds SSL socket factories that trust given certificates (or, without any, the platform's
 * trusted certificates), optionally with a client key store for mutual authentication.
 */
public class HttpsUtils {

    /**
     * @param certificates server certificates to trust (X.509, PEM or DER); null or empty trusts
     *                     the platform's certificates
     * @param bksFile      client key store (BKS), or null for no client authentication
     * @param password     key store password
     * @return the factory, or null if it cannot be built
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            // "TLS" lets the provider negotiate the protocol version; the null SecureRandom makes
            // init use the default source.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the platform's default X.509 trust manager, or null
     */
    public static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // With no certificates, the factory is initialised with a null key store, which means the
        // platform's default trusted certificates.
        if (certificates == null || certificates.length == 0) {
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty in-memory key store that holds only the given certificates,
        // so once any are given the platform's certificates are no longer trusted.
        keyStore.load(null);
        // Aliases are counters "0", "1" and so on. Skipped null streams use no index, so three
        // streams with the middle one null give the aliases "0" and "1".
        int index = 0;
        for (InputStream certificate : certificates) {
            if (certificate == null) {
                continue;
            }
            try {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
            } finally {
                try {
                    certificate.close();
                } catch (IOException ignored) {
                    // already read
                }
            }
        }
        factory.init(keyStore);
        return factory.getTrustManagers();
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        // Both a key store and a password are needed. If either is missing, null is passed to
        // SSLContext.init, which then uses its default key managers.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        // The same password both unlocks the store and recovers its private keys, so the key
        // entries must share the store's password.
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(clientKeyStore, password.toCharArray());
        return factory.getKeyManagers();
    }
}
