// Stands in for AndroidPhotoFilters' SaturationSubfilter (its library is native): moves r, g and b away from
// the pixel's grey (luminance) by the level (0 grey, 1 leaves the image as it is).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return PixelMath.process(inputImage, new PixelMath() {
            @Override
            void apply(float[] rgb) {
                float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
                for (int c = 0; c < 3; c++) {
                    rgb[c] = grey + (rgb[c] - grey) * level;
                }
            }
        });
    }
}
