/*
 * Wraps the first X509TrustManager of the default TrustManagerFactory, set up from the platform's
 * default key store. Every client check, server check and issuer query goes straight to it, so any
 * CertificateException it throws reaches the TLS handshake.
 */
package unnamed;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of ApiClient's TLS context: it checks server certificates against the
 * platform's trusted certificate authorities.
 */
public class AppTrustManager implements X509TrustManager {

    /**
     * Looked up each time an instance is built; if no such manager is found, the constructor
     * throws IllegalStateException.
     */
    private final X509TrustManager platform = findPlatformTrustManager();

    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            // The failure is only printed; the code then falls through to the
            // IllegalStateException below.
            e.printStackTrace();
        }
        throw new IllegalStateException("No X509TrustManager on this platform");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
