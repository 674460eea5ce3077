// Stand-in for Google Mobile Ads (not served by the registries here): there is no ad network, so
// every ad load fails and nothing is shown. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
