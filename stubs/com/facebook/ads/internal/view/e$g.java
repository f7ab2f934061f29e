// Stand-in for the Facebook ad network's internal video view (shrunk name e$g, no public name):
// f(position) would seek and g(reason) would start playback; both do nothing here.
package com.facebook.ads.internal.view;

public class e$g {

    public void f(int position) {
    }

    public void g(e$g$f reason) {
    }
}
