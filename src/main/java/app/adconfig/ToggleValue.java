package app.adconfig;

/**
 * A frame strip entry: `value` is an image uri, or null for the download entry; `enabled` means the item is selected.
 */
public class ToggleValue {

    /**
     * Null marks the download entry, so check it before using it as a uri.
     */
    public String value;
    public boolean enabled;

    public ToggleValue(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
