// Stand-in for AdMob's AdRequest and its Builder: plain data with no content; the stand-in ads
// accept any request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
