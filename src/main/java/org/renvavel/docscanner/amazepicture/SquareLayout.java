/*
 * A FrameLayout that measures itself as a square whose side comes from the width constraint,
 * ignoring the height spec. Its three constructors match FrameLayout's, for both code and XML
 * inflation.
 */
package org.renvavel.docscanner.amazepicture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // uses the width spec for both dimensions so the layout stays square
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a parent giving exactly 300 px of width yields a 300 by 300 measure
        // whatever height spec is passed.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
