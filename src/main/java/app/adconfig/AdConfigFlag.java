package app.adconfig;

/**
 * A colour choice: `value` is a colour string for Color.parseColor; `enabled` means the item is selected.
 */
public class AdConfigFlag {

    public String value;
    /**
     * Public and mutable; this class keeps no single-selection rule itself.
     */
    public boolean enabled;

    public AdConfigFlag(String value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
