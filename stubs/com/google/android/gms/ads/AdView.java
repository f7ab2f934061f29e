// Stand-in for AdMob's banner AdView: an empty FrameLayout that never fills. loadAd() marks the
// view as loading and posts to the main looper; the posted task clears the mark and, unless
// destroy() ran first, reports "No fill." (code 3) to the listener set at that moment. onAdLoaded
// is never called. pause() and resume() do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // The listener is read here, not in loadAd, because callers may set it after
                // loadAd.
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        destroyed = true;
        loading = false;
    }

    public void pause() {
    }

    public void resume() {
    }
}
