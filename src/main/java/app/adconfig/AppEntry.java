package app.adconfig;

/**
 * One saved picture in My Work; sent between screens as Gson JSON.
 */
public class AppEntry {

    /**
     * Gson uses these field names as the JSON keys.
     */
    public String imagePath;
    public long lastModified;
    public String id;
}
