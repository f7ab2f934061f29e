package app.metadata;

/**
 * The config endpoint and the form-field names of the config and crash posts.
 */
public class MetaDataManager {

    // Relative, so that Retrofit's @Url resolves it against ServiceLocator.baseUrl.
    public String getUrl() {
        return "api/metadata";
    }

    /**
     * Keys go out verbatim as form field names, so changing one renames the field the server
     * receives.
     */
    public String getAppNameKey() {
        return "app_name";
    }

    public String getDeviceIdKey() {
        return "device_id";
    }

    public String getDeviceNameKey() {
        return "device_name";
    }

    public String getStackTraceKey() {
        return "stack_trace";
    }

    public String getCustomInfoKey() {
        return "custom_info";
    }

    public String getVersionNameKey() {
        return "version_name";
    }

    public String getOsReleaseKey() {
        return "os_release";
    }

    public String getOsSdkVersionKey() {
        return "os_sdk_version";
    }

    public String getInstallSourceKey() {
        return "install_source";
    }

    // A plain marker naming the sender, sent with every post.
    public String getFixedParamKey() {
        return "client";
    }

    public String getFixedParamValue() {
        // Sent as the value of the client field in every config request.
        return "photo_frames_editor";
    }
}
