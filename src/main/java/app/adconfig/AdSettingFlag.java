package app.adconfig;

/**
 * A filter choice: `value` is a drawable name such as filter_N; `enabled` means the item is selected.
 */
public class AdSettingFlag {

    public String value;
    /**
     * Public and mutable; this class keeps no single-selection rule itself.
     */
    public boolean enabled;

    public AdSettingFlag(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
