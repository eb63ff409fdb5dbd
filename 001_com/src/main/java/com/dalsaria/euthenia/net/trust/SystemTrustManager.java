/*
 * Delegates certificate checks to the platform's default X509 trust manager, looked up once per
 * instance when the field is initialised. Given a null KeyStore, the factory uses the platform's
 * default trust store, and the first X509TrustManager it returns is kept. If lookup fails the
 * field is null: every check throws CertificateException and no issuers are reported, so no chain
 * is accepted without a trust manager behind it.
 */
package com.dalsaria.euthenia.net.trust;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager that forwards every check to the platform's default trust manager, so a chain
 * the system would reject is rejected here too.
 */
public final class SystemTrustManager implements X509TrustManager {

    // 使用系统默认的证书校验
    private final X509TrustManager systemTrustManager = findSystemTrustManager();

    private static X509TrustManager findSystemTrustManager() {
        try {
            // Any exception here, including an unknown algorithm, is caught and leads to a null
            // result.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (systemTrustManager == null) {
            // An empty array, not null, is returned when no trust manager was found.
            return new X509Certificate[0];
        }
        return systemTrustManager.getAcceptedIssuers();
    }
}
