// Stands in for AndroidWM's com.watermark.androidwm.WatermarkBuilder (not served here): takes the bitmap shown
// in an ImageView and the text to lay on it.
package com.watermark.androidwm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.watermark.androidwm.bean.WatermarkText;

public class WatermarkBuilder {
    private final Bitmap backgroundImg;
    private boolean isTileMode;
    private WatermarkText watermarkText;

    private WatermarkBuilder(Bitmap backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public static WatermarkBuilder create(Context context, ImageView imageView) {
        return new WatermarkBuilder(((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }

    public WatermarkBuilder setTileMode(boolean tileMode) {
        this.isTileMode = tileMode;
        return this;
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText watermarkText) {
        this.watermarkText = watermarkText;
        return this;
    }

    public Watermark getWatermark() {
        return new Watermark(backgroundImg, watermarkText, isTileMode);
    }
}
