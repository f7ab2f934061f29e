package app.velvotor;

import android.content.Context;

public final class VelvoTorClientFactory {

    public static VelvoTorClient create(Context context) {
        // Returns a new instance on every call, so no client is shared between callers.
        return new u6.r_2(context);
    }
}
