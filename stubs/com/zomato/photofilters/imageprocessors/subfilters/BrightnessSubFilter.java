// Stands in for AndroidPhotoFilters' BrightnessSubFilter (its library is native): adds the brightness to r, g and b.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return PixelMath.process(inputImage, new PixelMath() {
            @Override
            void apply(float[] rgb) {
                for (int c = 0; c < 3; c++) {
                    rgb[c] += brightness;
                }
            }
        });
    }
}
