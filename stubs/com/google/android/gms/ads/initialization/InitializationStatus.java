// Stand-in for AdMob's InitializationStatus: an empty marker; the stand-in MobileAds passes an
// instance of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
