/*
 * Builds one process-wide Picasso on the application context. Its downloader opens each connection
 * as UrlConnectionDownloader does, then, for HTTPS connections only, replaces the socket factory
 * and the hostname verifier. The TLS context gets a trust manager whose check methods are empty,
 * and the verifier returns true for every host, so image downloads made through this instance
 * check neither the certificate chain nor the host name.
 */
package com.talrimex.apps.telenornews;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * One shared Picasso whose downloader accepts any server certificate.
 */
public class PicassoTrustAll {
    private static Picasso _mInstance = null;

    public static Picasso getInstance(Context context) {
        // Built on the first call and reused after it, so later calls ignore their context
        // argument. The application context is used so the instance does not hold on to the
        // calling activity.
        if (_mInstance == null) {
            _mInstance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new TrustAllDownloader(context.getApplicationContext()))
                    .build();
        }
        return _mInstance;
    }

    static class TrustAllDownloader extends UrlConnectionDownloader {
        TrustAllDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection openConnection(Uri uri) throws IOException {
            HttpURLConnection connection = super.openConnection(uri);
            // Plain HTTP connections are returned as they were opened.
            if (connection instanceof HttpsURLConnection) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }}, null);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                } catch (Exception e) {
                    // Any failure in the TLS setup, such as an unknown protocol, is wrapped in
                    // IOException, the only checked exception openConnection may throw.
                    throw new IOException(e);
                }
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            }
            return connection;
        }
    }
}
