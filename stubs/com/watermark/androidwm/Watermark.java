// Stands in for AndroidWM's com.watermark.androidwm.Watermark (not served here): a copy of the image with the
// text drawn on it, rotated, once at its position or, in tile mode, repeated over the whole image.
package com.watermark.androidwm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.watermark.androidwm.bean.WatermarkText;

public class Watermark {
    private final Bitmap outputImage;

    Watermark(Bitmap backgroundImg, WatermarkText watermarkText, boolean isTileMode) {
        outputImage = backgroundImg.copy(Bitmap.Config.ARGB_8888, true);
        int width = outputImage.getWidth();
        int height = outputImage.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(watermarkText.getTextColor());
        paint.setAlpha(watermarkText.getTextAlpha());
        paint.setTextSize((float) (width * watermarkText.getTextSize() / 100));
        String text = watermarkText.getText();

        Canvas canvas = new Canvas(outputImage);
        if (isTileMode) {
            canvas.rotate((float) watermarkText.getRotation(), width / 2f, height / 2f);
            // rows and columns over a square that covers the image at any rotation
            float stepX = paint.measureText(text) + paint.getTextSize() * 2;
            float stepY = paint.getTextSize() * 3;
            float reach = (float) Math.hypot(width, height);
            for (float y = (height - reach) / 2; y < (height + reach) / 2; y += stepY) {
                for (float x = (width - reach) / 2; x < (width + reach) / 2; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
        } else {
            float x = (float) (width * watermarkText.getPositionX());
            float y = (float) (height * watermarkText.getPositionY());
            canvas.rotate((float) watermarkText.getRotation(), x, y);
            canvas.drawText(text, x, y, paint);
        }
    }

    public void setToImageView(ImageView imageView) {
        imageView.setImageBitmap(outputImage);
    }
}
