package app.adconfig;

/**
 * One entry of the more-apps list in the config reply: label, store package and icon URL.
 */
public class AppInfo {

    public String name;
    /**
     * Gson fills these by field name; renaming a field drops its value.
     */
    public String packageName;
    public String image;
}
