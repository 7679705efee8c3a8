/*
 * Builds the rows of a font picker: each entry of the given label array becomes one row whose text
 * is drawn in a typeface loaded from the app's assets. The typeface is chosen by the row's
 * position through a fixed switch of 34 cases (0 to 33), not by the label text, so the label array
 * and the switch have to list fonts in the same order. getView inflates a fresh row and opens the
 * typeface file on each call. Any failure while building a row is only logged, and the row is
 * still returned.
 */
package org.renvavel.docscanner.stickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garbedor.document.scanner.converter.R;

public class FontListSpinnerAdapter extends BaseAdapter {
    /**
     * Used only to reach the app's asset manager when a row loads its typeface.
     */
    Context context;
    /**
     * Labels shown one per row; label i is drawn in the typeface of switch case i, so the array
     * order decides which face each label gets.
     */
    String[] fontList;
    LayoutInflater inflter;

    /**
     * The inflater is created once here and reused by every getView call.
     */
    public FontListSpinnerAdapter(Context applicationContext, String[] fontList) {
        this.context = applicationContext;
        this.fontList = fontList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // One row per label; rows at index 34 or higher are still shown but match no typeface
        // case.
        return fontList.length;
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed, so a selection listener has to take the position and look the
        // label up in fontList itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
        // A new row is inflated on every call with no parent, so the recycled view passed in is
        // replaced rather than reused.
        view = inflter.inflate(R.layout.custom_states_list_adapter, null);
        TextView names = view.findViewById(R.id.textView);
        // The label is set before any typeface is loaded, so if the asset fails to open the row
        // still shows its text in the layout's default face.
        names.setText(fontList[i]);
        Typeface t = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        // Picks the asset path by position, for example i = 3 opens fonts/comicsans.ttf and i = 0
        // fonts/arial.ttf; an index with no case keeps the default face.
        switch (i) {
            case 0:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf"));
                break;
            case 1:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arcade.otf"));
                break;
            case 2:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/brigade_army.otf"));
                break;
            case 3:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/comicsans.ttf"));
                break;
            case 4:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/delicious_ketchup.otf"));
                break;
            case 5:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/droid_sans.ttf"));
                break;
            case 6:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/droid_sans_bold.ttf"));
                break;
            case 7:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/droid_serif_bold.ttf"));
                break;
            case 8:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/droid_serif_bold_italic.ttf"));
                break;
            case 9:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/droid_serif_italic.ttf"));
                break;
            case 10:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/droid_serif_regular.ttf"));
                break;
            case 11:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/hall_of_fame.otf"));
                break;
            case 12:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/handStampSwissRoughSans.otf"));
                break;
            case 13:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/helvetica.ttf"));
                break;
            case 14:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/king_of_pirates.otf"));
                break;
            case 15:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_black.ttf"));
                break;
            case 16:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_black_italic.ttf"));
                break;
            case 17:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf"));
                break;
            case 18:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold_condensed.ttf"));
                break;
            case 19:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold_condensed_italic.ttf"));
                break;
            case 20:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_boldItalic.ttf"));
                break;
            case 21:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_condensed.ttf"));
                break;
            case 22:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_condenseditalic.ttf"));
                break;
            case 23:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_italic.ttf"));
                break;
            case 24:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_light.ttf"));
                break;
            case 25:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_lightitalic.ttf"));
                break;
            case 26:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf"));
                break;
            case 27:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium_italic.ttf"));
                break;
            case 28:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf"));
                break;
            case 29:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_thin.ttf"));
                break;
            case 30:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_thinItalic.ttf"));
                break;
            case 31:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/sansserif.ttf"));
                break;
            case 32:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/times_new_roman.ttf"));
                break;
            case 33:
                names.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/youth_touch_demo_regular.ttf"));
                break;
        }
        } catch (Exception e) {
            // Failures are only logged; the return below then hands back the newly inflated row,
            // or the view passed in if inflation itself failed.
            e.printStackTrace();
        }
        return view;
    }
}
