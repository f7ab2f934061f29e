// Stand-in for AdMob's FullScreenContentCallback: empty callbacks that subclasses override and call
// through super. The stand-in interstitial never loads, so none of them is ever called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
