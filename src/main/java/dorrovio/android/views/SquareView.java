/*
 * ImageView whose measuring is overridden so width and height always end equal, using the smaller
 * side.
 */
package dorrovio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView kept square: both sides take the smaller of the measured width and height.
 */
public class SquareView extends ImageView {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so there are measured sizes to compare.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 300 × 200 result becomes 200 × 200; onMeasure must end with setMeasuredDimension,
        // which this does.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }
}
