package app.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client for the config server.
 */
public class ServiceLocator {

    // Set at app start from R.string.server_base_url; it ends in "/".
    public static String baseUrl;
    private static Retrofit retrofit;

    // Callbacks are posted to the main looper: off-device Retrofit would run them on an OkHttp
    // thread.
    public static synchronized Retrofit getClient() {
        // Built once on the first call; baseUrl must be set before then, and later changes to it
        // have no effect.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .build();
        }
        return retrofit;
    }
}
