// Stand-in for the splash-screen app-open ad manager (ads.AdManager), whose ad SDK cannot be had in
// this build. No ad can load, so showAd shows nothing and leaves the splash at once: it posts
// SplashActivty2.openStartActivity() to the main looper, so the splash first stores the prefs it
// writes after the call.
package ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import dhn.test.com.photosuit.SplashActivty2;

public class AdManager {

    public void showAd(final Activity a, LottieAnimationView logo, CountDownTimer timer, TextView text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((SplashActivty2) a).openStartActivity();
            }
        });
    }
}
