// Stand-in for the Facebook ad network's internal playback-position provider (shrunk name e$i):
// x() returns the start position, always 0 here.
package com.facebook.ads.internal.view;

public class e$i {

    public int x() {
        return 0;
    }
}
