// Stand-in for Google Mobile Ads (not served by the registries here): there is no ad network, so
// every ad load fails and nothing is shown. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, while the real call starts SDK initialization.
     */
    public static void initialize(Context context) {
    }

    /** Nothing is requested from a network, so the configuration has nothing to apply to. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
