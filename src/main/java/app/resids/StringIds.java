/*
 * Exposes three string resource ids from the generated R class under ordinal names.
 */
package app.resids;

import com.dhn.royal.photo.frames.editor.R;

/**
 *
 * 字符串id
 */
public final class StringIds {
    public static final int stringFirst  = R.string.adx_ad_ad_promotion;
    public static final int stringSecond = R.string.renew_msg;
    public static final int stringThird = R.string.toastno;

}
