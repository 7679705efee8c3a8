package org.renvavel.docscanner.amazepicture.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.renvavel.docscanner.amazepicture.SignatureLayout;

public class TimesFontUtil {

	public static void changeToComicSans(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.NORMAL);
		textLayout.setStyle(Typeface.NORMAL);
	}
	
	public static void changeToComicSans(TextView textView, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textView.setTypeface(type,Typeface.NORMAL);
	}
	
	public static void changeToComicSansBold(TextView textView, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textView.setTypeface(type,Typeface.BOLD);
	}

	public static void changeToComicSans(EditText textView, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textView.setTypeface(type);
    }
	
	public static void changeToComicSans(CheckBox checkbox, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		checkbox.setTypeface(type);
    }
    
    public static void changeToComicSansBold(CheckBox checkbox, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		checkbox.setTypeface(type,Typeface.BOLD);
    }

    public static void changeToComicSansItalic(CheckBox checkbox, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		checkbox.setTypeface(type,Typeface.ITALIC);
    }

    public static void changeToComicSansBold(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.BOLD);
		textLayout.setStyle(Typeface.BOLD);
	}
	
	public static void changeToComicSansItalics(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.ITALIC);
		textLayout.setStyle(Typeface.ITALIC);
	}
	
	public static void changeToComicSansBoldItalics(SignatureLayout textLayout, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		textLayout.getTextView().setTypeface(type,Typeface.BOLD_ITALIC);
		textLayout.setStyle(Typeface.BOLD_ITALIC);
	}
	
	public static void changeToComicSans(Button button, AssetManager am) {
		Typeface type=Typeface.createFromAsset(am, "fonts/times_new_roman.ttf");
		button.setTypeface(type,Typeface.NORMAL);
	}

   }
