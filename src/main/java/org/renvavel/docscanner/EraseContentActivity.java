/*
 * Draws white strokes directly into a mutable copy of the page through canvas, converting each
 * touch point from view coordinates to bitmap coordinates with the inverted image matrix. lastX
 * and lastY carry the previous point between touch events, so consecutive moves join into one
 * line. Save overwrites imagePath with bitmap as JPEG quality 100 and returns RESULT_OK; Cancel
 * discards the strokes.
 */
package org.renvavel.docscanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garbedor.document.scanner.converter.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text erase: the user rubs over the page ("selectContent" = image path) and the marked
 * strokes are painted white; Save writes the page back.
 */
public class EraseContentActivity extends AppCompatActivity {

    ImageView eraseContentIv;
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;
    String imagePath;
    float lastX, lastY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erase_content_activity);
        imagePath = getIntent().getStringExtra("selectContent");
        // Decoded bitmaps are immutable, and a Canvas can only draw into a mutable one, hence the
        // copy.
        bitmap = BitmapFactory.decodeFile(imagePath).copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width scales with the page: a 3000 by 4000 page gets 4000 / 15, about 267 bitmap
        // pixels, however it is zoomed on screen.
        paint.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 15f);

        eraseContentIv = findViewById(R.id.eraseContentIv);
        eraseContentIv.setImageBitmap(bitmap);
        eraseContentIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touch point -> bitmap point
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                // Inverting the matrix undoes the view's fit scaling and offset, so the stroke
                // lands under the finger at any zoom.
                eraseContentIv.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                // A new touch starts from its own point, so it is not joined to where the last
                // stroke ended; the zero-length line below then draws a round dot.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = point[0];
                    lastY = point[1];
                }
                canvas.drawLine(lastX, lastY, point[0], point[1], paint);
                lastX = point[0];
                lastY = point[1];
                eraseContentIv.invalidate();
                // Returning true keeps the move events of this gesture coming to the listener.
                return true;
            }
        });

        findViewById(R.id.eraseCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.eraseSaveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FileOutputStream out = new FileOutputStream(imagePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(EraseContentActivity.this, "Error! Please try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
