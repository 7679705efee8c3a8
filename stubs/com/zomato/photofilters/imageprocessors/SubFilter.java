// Stands in for AndroidPhotoFilters' com.zomato.photofilters.imageprocessors.SubFilter (its library is native):
// one step of a Filter, changing the bitmap's pixels in place.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {

    Bitmap process(Bitmap inputImage);
}
