// Stand-in for the Facebook ad network's internal start-reason enum (shrunk name e$g$f): only the
// AUTO_STARTED value the app uses.
package com.facebook.ads.internal.view;

public enum e$g$f {
    AUTO_STARTED
}
