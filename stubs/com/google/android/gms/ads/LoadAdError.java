// Stand-in for Google Mobile Ads (not served by the registries here): there is no ad network, so
// every ad load fails and nothing is shown. Only the members the app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
