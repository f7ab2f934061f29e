// Stand-in for AdMob's InterstitialAd: load() does nothing and never calls back, neither loaded
// nor failed. So no instance ever exists at run time; setFullScreenContentCallback() only stores
// and show() does nothing. A test may set failLoads: each load() then counts in loads and reports
// "No fill." 100 ms later on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static boolean failLoads = false;
    public static int loads = 0;
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        if (failLoads) {
            loads++;
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadCallback.onAdFailedToLoad(
                    new LoadAdError(3, "No fill.", "com.google.android.gms.ads")), 100);
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
    }
}
