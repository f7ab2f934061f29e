/*
 * Exposes four drawable resource ids from the generated R class as public constants under ordinal
 * names.
 */
package app.resids;

import com.dhn.royal.photo.frames.editor.R;

public final class DrawableIds {
    public static final int drawableFirst             = R.drawable.ic_launcher_background;
    public static final int drawableSecond            = R.drawable.ic_launcher_foreground;
    public static final int drawableThird             = R.drawable.dummybg22;
    public static final int drawableFourth            = R.drawable.dummybg23;

}
