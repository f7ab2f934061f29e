package app.velvotor;

public final class VelvoTorApis {
    /**
     * The feature is registered under the name "app_set_id" with version 1.
     */
    public static final i6.d_2 velvoTorApi = new i6.d_2("app_set_id", 1L);

    /**
     * Lists every feature this module declares; add new features here as well.
     */
    public static final i6.d_2[] apiList = {
            velvoTorApi,
    };
}
