/*
 * Text view that reveals a string one character at a time by posting characterAdder on a handler
 * bound to the thread that built the view, once every mDelay milliseconds.
 */
package garbedor.document.scanner.converter.Splash.TokanData;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Typewriter extends AppCompatTextView {

    private CharSequence mText;
    private int mIndex;
    private long mDelay = 150;

    private Handler mHandler = new Handler();
    /**
     * For "ab" the ticks show "", then "a", then "ab", and then stop because mIndex reaches 3,
     * which is past length 2; a string of n characters takes n+1 ticks.
     */
    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            setText(mText.subSequence(0, mIndex++));
            if (mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
        }
    };

    public Typewriter(Context context) {
        super(context);
    }

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;
        setText("");
        // Cancels any pending tick, so a new call restarts the animation instead of running two at
        // once.
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }

    public void setCharacterDelay(long millis) {
        mDelay = millis;
    }
}
