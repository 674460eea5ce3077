// Stand-in for Google Mobile Ads (not served by the registries here): there is no ad network, so
// every ad load fails and nothing is shown. Only the members the app calls.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Unlike the real class, code and message have no getters.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
