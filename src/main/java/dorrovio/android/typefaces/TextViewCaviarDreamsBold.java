/*
 * TextView that sets the shared bold Caviar Dreams typeface in each constructor, so it applies in
 * code and when inflated from XML.
 */
package dorrovio.android.typefaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView written in the bold Caviar Dreams font.
 */
public class TextViewCaviarDreamsBold extends TextView {

    public TextViewCaviarDreamsBold(Context context) {
        super(context);
        // The typeface comes from a shared instance, so each new view does not read the font file
        // again.
        setTypeface(TypeFaceCaviarDreamsBold.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreamsBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypeFaceCaviarDreamsBold.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreamsBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TypeFaceCaviarDreamsBold.getInstance(context).getTypeFace());
    }
}
