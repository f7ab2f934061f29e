// Stand-in for AdMob's AdSize: only the two constants; the stand-in AdView stores the size and
// never uses it.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
