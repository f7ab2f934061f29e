/*
 * Exposes three layout resource ids from the generated R class under ordinal names.
 */
package app.resids;

import com.dhn.royal.photo.frames.editor.R;

public final class LayoutIds {
    public static final int layoutFirst  = R.layout.activity_result;
    public static final int layoutSecond = R.layout.activity_sticker_edit;
    public static final int layoutThird = R.layout.content_new_japanese;
}
