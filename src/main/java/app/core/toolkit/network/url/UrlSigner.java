/*
 * Adds a time parameter and a hash-based sign parameter to a URL.
 */
package app.core.toolkit.network.url;

import app.core.toolkit.hash.HashUtils;

/**
 * Signs the URLs of the app's servers, which check the signature.
 */
public class UrlSigner {

    public static final String KEY = "YOUR_KEY";

    /**
     * Appends time (ms) and sign, the hash of the query before sign followed by KEY.
     */
    public static String sign(String url) {
        String signed = url + (url.indexOf('?') < 0 ? "?" : "&") + "time=" + System.currentTimeMillis();
        return signed + "&sign=" + HashUtils.hash(signed.substring(signed.indexOf('?') + 1) + KEY);
    }
}
