/*
 * A text view that loads a font file from the app's assets as it is inflated and applies it in
 * bold style; if loading throws, the error is logged and the default typeface stays.
 */
package dhn.test.android.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setCustomFont(context);
    }

    /**
     * Returns true once the font is applied and false when loading failed; passing Typeface.BOLD
     * makes Android synthesize bold if the loaded face has no bold weight.
     */
    public boolean setCustomFont(Context context) {
        Typeface tf=null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }catch (Exception e){
            Log.e("Textview","setCustomFont:==== "+e.getMessage());
            return false;
        }
        setTypeface(tf,Typeface.BOLD);
        return true;
    }
}
