/*
 * Exposes one id, the settings action's, as a constant.
 */
package app.resids;

import com.dhn.royal.photo.frames.editor.R;

public final class MenuIds {
    public static final int menuItemId = R.id.action_settings;

}
