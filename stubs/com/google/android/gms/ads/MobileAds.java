// Stand-in for AdMob's com.google.android.gms.ads.MobileAds: no ad SDK can run in this build, so
// initialize() reports completion to the listener at once and does nothing else.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
