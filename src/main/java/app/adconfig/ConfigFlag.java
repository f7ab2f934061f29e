package app.adconfig;

/**
 * A font choice: `value` is a font asset path; `enabled` means the item is selected.
 */
public class ConfigFlag {

    public String value;
    /**
     * Public and mutable; this class keeps no single-selection rule itself.
     */
    public boolean enabled;

    public ConfigFlag(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
