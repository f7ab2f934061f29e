// Stand-in for AdMob's LoadAdError: an AdError passed to load-failure callbacks; the stand-in
// AdView reports "No fill." with it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
