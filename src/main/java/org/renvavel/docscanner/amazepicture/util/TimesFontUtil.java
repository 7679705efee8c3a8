/*
 * Loads the Times New Roman font from the app's assets and applies it to a widget with a chosen
 * style. Each call creates a new Typeface from the same asset path, and createFromAsset throws if
 * that file is missing. The SignatureLayout variants set the face on the layout's text view and
 * then record the same style constant through setStyle, so both stay in step.
 */
package org.renvavel.docscanner.amazepicture.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.renvavel.docscanner.amazepicture.SignatureLayout;

public class TimesFontUtil {

	/**
	 * Sets the face first and stores the style second; the bold, italic and bold-italic layout
	 * methods below follow the same pattern with their own constant.
	 */
	public static void changeToTimesNewRoman(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.NORMAL);
		textLayout.setStyle(Typeface.NORMAL);
	}
	
	public static void changeToTimesNewRoman(TextView textView, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textView.setTypeface(type,Typeface.NORMAL);
	}
	
	/**
	 * The two-argument setTypeface makes TextView synthesize bold when the loaded face has no bold
	 * variant.
	 */
	public static void changeToTimesNewRomanBold(TextView textView, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textView.setTypeface(type,Typeface.BOLD);
	}

	/**
	 * The one-argument setTypeface applies the face as loaded, with no style requested.
	 */
	public static void changeToTimesNewRoman(EditText textView, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textView.setTypeface(type);
    }
	
	public static void changeToTimesNewRoman(CheckBox checkbox, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		checkbox.setTypeface(type);
    }
    
    public static void changeToTimesNewRomanBold(CheckBox checkbox, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		checkbox.setTypeface(type,Typeface.BOLD);
    }

    /**
     * ITALIC on this single face is drawn as a synthesized slant.
     */
    public static void changeToTimesNewRomanItalic(CheckBox checkbox, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		checkbox.setTypeface(type,Typeface.ITALIC);
    }

    public static void changeToTimesNewRomanBold(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.BOLD);
		textLayout.setStyle(Typeface.BOLD);
	}
	
	public static void changeToTimesNewRomanItalics(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.ITALIC);
		textLayout.setStyle(Typeface.ITALIC);
	}
	
	/**
	 * BOLD_ITALIC requests both synthesized bold and slant at once.
	 */
	public static void changeToTimesNewRomanBoldItalics(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.BOLD_ITALIC);
		textLayout.setStyle(Typeface.BOLD_ITALIC);
	}
	
	public static void changeToTimesNewRoman(Button button, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		button.setTypeface(type,Typeface.NORMAL);
	}

   }
