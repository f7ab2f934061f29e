/*
 * Declares the "app_set_id" feature at version 1 and a one-entry array listing it.
 */
package app.appset;

import com.google.android.gms.common.Feature;

public final class AppSetIdApis {
    public static final Feature appSetIdApi = new Feature("app_set_id", 1L);

    public static final Feature[] apiList = {
            appSetIdApi,
    };
}
