// Stand-in for HttpUtil of the PelriVo Human SDK (no public artifact; only a slice of the SDK is
// in the tree): opens the HTTPS connections the Authenticator posts to.
package com.pelrivo.humansdk;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class HttpUtil {
    private HttpUtil() {
    }

    static final class Manager {
        private Manager() {
        }

        /** Throws ClassCastException for a URL that is not https. */
        static HttpsURLConnection getSecureConnection(URL url) throws IOException {
            return (HttpsURLConnection) url.openConnection();
        }
    }
}
