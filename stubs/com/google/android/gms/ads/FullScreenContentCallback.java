// Stand-in for Google Mobile Ads (not served by the registries here): there is no ad network, so
// every ad load fails and nothing is shown. Only the members the app calls.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
