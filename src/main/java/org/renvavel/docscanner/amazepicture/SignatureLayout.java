/*
 * Builds a movable signature element as a FrameLayout that stacks a single-line TextView, a
 * highlight rectangle and a top-left delete icon. The TextView's background is a 700 by 700 scaled
 * copy of the static bitmapTransparent, which must be set before any instance is built because the
 * constructor scales it at once. The constructor also wraps the frame in a very large centered
 * RelativeLayout, bigDaddy, and callers place that wrapper rather than the frame. setFocus shows
 * or hides the highlight and the delete icon together, and style is only stored for callers to
 * read.
 */
package org.renvavel.docscanner.amazepicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garbedor.document.scanner.converter.R;

public class SignatureLayout extends FrameLayout {

    private RelativeLayout bigDaddy;
    public TextView textView;
    /**
     * Shared by all instances; if it is null when the constructor runs, createScaledBitmap throws.
     */
    public static Bitmap bitmapTransparent;
    public ImageView highlight, delete;

    /**
     * Only stored and returned, with Typeface.NORMAL as the default; nothing here applies it to
     * textView.
     */
    private int style = Typeface.NORMAL;

    public SignatureLayout(Context context) {
        super(context);
        // Clipping is turned off here and on bigDaddy, so children that draw past this frame's
        // bounds stay visible.
        setClipChildren(false);
        bigDaddy = new RelativeLayout(context);
        // A fixed 10000 by 10000 pixel parent gives the element a large area to sit in.
        bigDaddy.setLayoutParams(
                new FrameLayout.LayoutParams(10000, 10000, Gravity.CENTER)
        );

        // setting up the text view
        textView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setSingleLine(true);
        // fixed 700x700 background taken from bitmapTransparent
        textView.setBackground(new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(bitmapTransparent, 700, 700, false)));
        // Starting padding that the first layout pass replaces.
        textView.setPadding(25, 25, 25, 25);

        // setting up the highlight
        highlight = new ImageView(context);
        highlight.setImageResource(R.drawable.highlight_rectangle);
        FrameLayout.LayoutParams highlightLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT);
        highlight.setLayoutParams(highlightLP);
        highlight.setVisibility(VISIBLE);
        // setting up the delete icon
        delete = new ImageView(context);
        delete.setImageResource(R.drawable.ic_delete);
        LayoutParams deleteLP =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        delete.setLayoutParams(deleteLP);
        delete.setVisibility(VISIBLE);

        // once laid out, pad the text view and highlight by half the delete icon's height
        delete.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Makes the padding change happen only on the first global layout rather than on every
            // later pass.
            private boolean hasRun = false;

            @Override
            public void onGlobalLayout() {
                if (!hasRun){
                    // With a 48 px delete icon, the text gets left and right padding of 34, top 24
                    // and bottom 0, and the highlight gets 24, 24, 24 and 0.
                    textView.setPadding(delete.getHeight()/2 + 10, delete.getHeight()/2, delete.getHeight()/2 + 10,0);
                    highlight.setPadding(delete.getHeight()/2, delete.getHeight()/2, delete.getHeight()/2, 0);
                    hasRun = true;
                }
            }
        });

        // Add order sets the drawing order: text at the bottom, highlight over it, and the delete
        // icon on top.
        this.addView(textView);
        this.addView(highlight);
        this.addView(delete);
        RelativeLayout.LayoutParams relativeLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Centers the frame inside bigDaddy.
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(relativeLayoutParams);
        bigDaddy.addView(this);
        bigDaddy.setClipChildren(false);
        setClipChildren(false);
    }

    public TextView getTextView(){
        return this.textView;
    }

    /**
     * INVISIBLE keeps the hidden views' space, so layout and padding do not shift when focus
     * changes.
     */
    public void setFocus(boolean show){
        if(show){
            this.highlight.setVisibility(VISIBLE);
            this.delete.setVisibility(VISIBLE);
        }else{
            this.highlight.setVisibility(INVISIBLE);
            this.delete.setVisibility(INVISIBLE);
        }
    }

    public ImageView getDeleteIcon(){
        return this.delete;
    }

    public int getStyle(){
        return this.style;
    }

    public void setStyle(int style){
        this.style = style;
    }

    /**
     * The frame is already bigDaddy's child, so this wrapper is the view to add to a container,
     * since a view that already has a parent cannot be added elsewhere.
     */
    public RelativeLayout getBigDaddy(){
        return this.bigDaddy;
    }

}
