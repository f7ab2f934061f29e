// Stand-in for AdMob's InterstitialAdLoadCallback: empty callbacks; the stand-in
// InterstitialAd.load() calls onAdFailedToLoad only when a test has set its failLoads.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
