/*
 * A text view that loads a font file from the app's assets as it is inflated and applies it as is;
 * if loading throws, the error is logged and the default typeface stays.
 */
package dhn.test.android.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setCustomFont(context);
    }

    /**
     * Returns true after the font is applied and false when the asset could not be loaded, in
     * which case setTypeface is never reached and the inherited font stays.
     */
    public boolean setCustomFont(Context context) {
        Typeface tf=null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }catch (Exception e){
            Log.e("Textview","setCustomFont:==== "+e.getMessage());
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
