// Stands in for chrisbanes' PhotoView (com.github.chrisbanes.photoview.PhotoView, not served here):
// the image view the app shows pages in, without the pinch-zoom, which no caller relies on.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
