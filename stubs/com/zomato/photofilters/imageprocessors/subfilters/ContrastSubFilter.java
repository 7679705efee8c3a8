// Stands in for AndroidPhotoFilters' ContrastSubFilter (its library is native): scales r, g and b
// away from mid-grey by the contrast (1 leaves the image as it is).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return PixelMath.process(inputImage, new PixelMath() {
            @Override
            void apply(float[] rgb) {
                for (int c = 0; c < 3; c++) {
                    rgb[c] = (rgb[c] - 128) * contrast + 128;
                }
            }
        });
    }
}
