/*
 * Builds a new app set ID client from the given context on each call.
 */
package app.appset;

import android.content.Context;

public final class AppSetIdClientFactory {

    public static AppSetIdClient create(Context context) {
        return new u6.r_2(context);
    }
}
