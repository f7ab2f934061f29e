/*
 * Exposes the fab view id from the R class as a constant.
 */
package app.resids;

import com.dhn.royal.photo.frames.editor.R;

/**
 *
 * 普通view id
 */
public final class ViewIds {
    public static final int viewId = R.id.fab;
}
