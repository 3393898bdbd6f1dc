/*
 * Stand-in for com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory (ExoPlayer 2):
 * its data sources open http(s) Uris with HttpURLConnection (user agent, timeouts and
 * cross-protocol redirects as given); a response other than 2xx, or another scheme, is an error,
 * as with the real DefaultHttpDataSource.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private static final int MAX_REDIRECTS = 20;

    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    /**
     * The listener is ignored here, so no transfers are reported; the real factory passes it to
     * each data source it creates.
     */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private HttpURLConnection connection;

            @Override
            public long open(Uri uri) throws IOException {
                URL url = new URL(uri.toString());
                for (int redirects = 0; ; redirects++) {
                    String protocol = url.getProtocol();
                    if (!"http".equals(protocol) && !"https".equals(protocol)) {
                        throw new IOException("Unsupported protocol: " + protocol + " (" + uri + ")");
                    }
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(connectTimeoutMillis);
                    connection.setReadTimeout(readTimeoutMillis);
                    connection.setRequestProperty("User-Agent", userAgent);
                    // Redirects are followed by the loop below, at most MAX_REDIRECTS in a row. A
                    // same-protocol hop passes even when cross-protocol redirects are off.
                    connection.setInstanceFollowRedirects(false);
                    int code = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    if (code >= 300 && code <= 308 && location != null) {
                        URL next = new URL(url, location);
                        connection.disconnect();
                        if (redirects >= MAX_REDIRECTS) {
                            throw new IOException("Too many redirects: " + uri);
                        }
                        if (!allowCrossProtocolRedirects && !next.getProtocol().equals(url.getProtocol())) {
                            throw new IOException("Disallowed cross-protocol redirect (" + url + " to " + next + ")");
                        }
                        url = next;
                        continue;
                    }
                    if (code < 200 || code > 299) {
                        throw new IOException("Response code: " + code + " (" + uri + ")");
                    }
                    // A response without a Content-Length gives -1, the same value the real source
                    // uses for an unknown length.
                    return connection.getContentLengthLong();
                }
            }

            @Override
            public void close() {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        };
    }
}
