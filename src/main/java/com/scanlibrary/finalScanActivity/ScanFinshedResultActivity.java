/*
 * Shows a scanned page, loaded from a content URI passed in the fragment arguments, and lets the
 * user change it through a colour-mode bar and five tabs before saving it back to the host
 * ScanActivity. Three bitmaps carry the state: originalImage as loaded, filteredImage as the base
 * produced by the current colour mode, filter or rotation, and finalImage as what gets saved. Tab
 * pages report slider, filter and reduce changes through listener callbacks that rebuild
 * finalImage from those bases and redraw the single preview. Colour modes, rotations and saving
 * run off the UI thread and post their results back. onCreateView must load the image before the
 * pager and the default mode are set up, because both read the loaded bitmaps.
 */
package com.scanlibrary.finalScanActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.Utils;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import garbedor.document.scanner.converter.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScanFinshedResultActivity extends Fragment implements FiltersListFragment.FiltersListFragmentListener, EditImageFragment.EditImageFragmentListener, CompressImageFragment.CompressImageFragmentListener {


    /**
     * Inflated layout; the back-key listener is attached to it.
     */
    View rootView;

    /**
     * Single preview that every mode, filter, slider, rotation and reduce step redraws.
     */
    ImageView imagePreview;

    TabLayout tabLayout;
    ViewPager viewPager;

    CoordinatorLayout coordinatorLayout;

    /**
     * Static, so it is shared by every instance of this fragment; colour modes and filters always
     * restart from it so their effects do not stack.
     */
    public static Bitmap originalImage;
    // to backup image with filter, colour mode or rotation applied: the edits start from it
    public Bitmap filteredImage;

    /**
     * Written by the rotation tasks just before they read the orientation tag from it.
     */
    ExifInterface exifInterface;

    /**
     * Current turn in degrees, one of 0, 90, 180 or 270; both rotation tasks read and advance it,
     * so left and right turns combine.
     */
    int rotation = 0;

    // the final image after applying
    public Bitmap finalImage;

    FiltersListFragment filtersListFragment;
    EditImageFragment editImageFragment;

    // modified image values
    int brightnessFinal = 0;
    /**
     * 1.0 leaves saturation and contrast unchanged and brightness 0 adds nothing; resetControls
     * puts all three back to these values.
     */
    float saturationFinal = 1.0f;
    float contrastFinal = 1.0f;

    /**
     * Static input URI; getBitmap rereads the page from it, and deleteUri removes it when the view
     * is destroyed or the page is saved.
     */
    public static Uri uri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the fragment's view.
        rootView = inflater.inflate(R.layout.final_result_activity_main, null);
        try {
            initLayout(rootView);
            // Must come before the pager and the mode selection, since filters and modes start
            // from originalImage.
            loadImage();
            setupViewPager(viewPager);
            // The tabs take their labels from the adapter's getPageTitle, so they read EDIT,
            // FILTERS, ROTATE, REDUCE and SAVE in adapter order.
            tabLayout.setupWithViewPager(viewPager);
            // open in the default colour mode of the settings (0 Auto keeps the image as it is)
            int[] colorModes = {R.id.navigation_original, R.id.navigation_original, R.id.navigation_magic_color, R.id.navigation_grey_mode, R.id.navigation_b_w};
            ((BottomNavigationView) rootView.findViewById(R.id.navigation_top_bar)).setSelectedItemId(colorModes[getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).getInt("default_color", 0)]);
        } catch (Exception e) {
            // Any setup failure is printed and the partly built view is still returned. A stored
            // default_color outside 0 to 4 indexes past the mode table and ends here; 2, for
            // example, selects magic colour, while 0 and 1 both select the original.
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * INIT All UI Components
     */
    private void initLayout(View rootView) {
        imagePreview = rootView.findViewById(R.id.image_preview);

        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);

        /**
         *  Bottom Menu
         */
        initFourColor(rootView);

        // add this listener for receive backpress key event
        rootView.setFocusableInTouchMode(true);
        // Views receive key events only while focused, so the root must be focusable and hold
        // focus for the back key to reach the listener.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one press trigger once; the matching down event
                // is not consumed.
                if (event.getAction() == KeyEvent.ACTION_UP &&  keyCode==KeyEvent.KEYCODE_BACK) {
                    // Pops a fragment back-stack entry if there is one, otherwise finishes the
                    // host activity.
                    if(getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStackImmediate();
                    }else {
                        getActivity().finish();
                    }
                    // Consuming the back key keeps the default back handling from running as well.
                    return true;
                }

                return false;

            }
        });


    }

    /**
     * Each mode rebuilds from originalImage, so switching from grey to black and white does not
     * apply both.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            getFragmentManager();

            // The new base has none of the slider edits, so the edit sliders and stored values go
            // back to neutral first.
            resetControls();
            int id = item.getItemId();
            if (id == R.id.navigation_original) {

                try {
                    // The original mode runs on the UI thread, so the loader is shown and hidden
                    // within the same call.
                    ScanActivity.showLoader(getResources().getString(R.string.applying_filter));
                    finalImage = originalImage;
                    filteredImage = originalImage;
                    imagePreview.setImageBitmap(originalImage);
                    ScanActivity.hideLoader();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    ScanActivity.hideLoader();
                }

                return true;

            } else if (id == R.id.navigation_magic_color) {
                // The conversion runs through AsyncTask's default serial executor, so it waits
                // behind any earlier colour job or rotation.
                ScanActivity.showLoader(getResources().getString(R.string.applying_filter));
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Casting requires the host activity to be a ScanActivity, which does
                            // the colour conversion.
                            finalImage = ((ScanActivity) getActivity()).getMagicColorBitmap(originalImage);

                        } catch (OutOfMemoryError e) {

                            // On out-of-memory the UI thread restores the original as the shown
                            // and saved image.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finalImage = originalImage;
                                    imagePreview.setImageBitmap(originalImage);

                                    e.printStackTrace();
                                    ScanActivity.hideLoader();
                                }

                            });
                        }

                        // Posted after the try, so it runs in both cases; the UI thread runs
                        // posted tasks in order, so after an error the restore runs first and this
                        // then makes the restored image the base. Setting filteredImage lets later
                        // slider edits start from the mode result.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                filteredImage = finalImage;
                                imagePreview.setImageBitmap(finalImage);
                                ScanActivity.hideLoader();
                            }
                        });
                    }
                });
                return true;
            } else if (id == R.id.navigation_grey_mode) {
                // Same pattern as magic colour, using ScanActivity's grey conversion.
                ScanActivity.showLoader(getResources().getString(R.string.applying_filter));
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Reads originalImage, never filteredImage, so grey is never applied
                            // on top of another mode.
                            finalImage = ((ScanActivity) getActivity()).getGrayBitmap(originalImage);

                        } catch (OutOfMemoryError e) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finalImage = originalImage;
                                    imagePreview.setImageBitmap(originalImage);

                                    e.printStackTrace();
                                    ScanActivity.hideLoader();
                                }

                            });
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                filteredImage = finalImage;
                                imagePreview.setImageBitmap(finalImage);
                                ScanActivity.hideLoader();
                            }
                        });
                    }
                });
                return true;
            } else if (id == R.id.navigation_b_w) {
                // Same pattern as magic colour, using ScanActivity's black-and-white conversion.
                ScanActivity.showLoader(getResources().getString(R.string.applying_filter));
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Reads originalImage, never filteredImage, so black and white is
                            // never applied on top of another mode.
                            finalImage = ((ScanActivity) getActivity()).getBWBitmap(originalImage);

                        } catch (OutOfMemoryError e) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finalImage = originalImage;
                                    imagePreview.setImageBitmap(originalImage);

                                    e.printStackTrace();
                                    ScanActivity.hideLoader();
                                }

                            });
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                filteredImage = finalImage;
                                imagePreview.setImageBitmap(finalImage);
                                ScanActivity.hideLoader();
                            }
                        });
                    }
                });
                return true;

            }
            // Returning false for an unknown id leaves that item unselected.
            return false;
        }
    };

    // Navigation bar with the four color modes
    private void initFourColor(View view) {

        // Selecting an item applies the matching color mode to the image
        BottomNavigationView fourMode = view.findViewById(R.id.navigation_top_bar);
        fourMode.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    /**
     * ViewPager adapter setup
     *
     * @param viewPager viewpager
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Each page that reports changes gets this fragment as its listener; the callbacks below
        // receive them.
        filtersListFragment = new FiltersListFragment();
        filtersListFragment.setListener(this);

        editImageFragment = new EditImageFragment();
        editImageFragment.setListener(this);

        CompressImageFragment compressImageFragment = new CompressImageFragment();
        compressImageFragment.setListener(this);

        // Insertion order fixes tab positions: getItem and getPageTitle look both lists up by the
        // same index.
        adapter.addFragment(editImageFragment, "EDIT");
        adapter.addFragment(filtersListFragment, "FILTERS");
        adapter.addFragment(new RotateFragment(), "ROTATE");
        adapter.addFragment(compressImageFragment, "REDUCE");
        adapter.addFragment(new SaveImageFragment(), "SAVE");


        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The input page behind uri is deleted as soon as this view goes away.
        deleteUri();
    }

    /**
     * Deletes the content at the static uri through the ContentResolver; a null uri is skipped and
     * a failure is printed without being rethrown.
     */
    public void deleteUri() {
        try {
            if (uri != null) {
                getActivity().getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On selecting a filter from recycler view filter list
     *
     * @param filter filters
     */
    @Override
    public void onFilterSelected(Filter filter) {
        // Slider edits from a previous base do not carry over to a new filter.
        resetControls();
        // start from a fresh copy so the previous filter is not applied again
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        // The filter is applied to the fresh copy and the result is shown.
        imagePreview.setImageBitmap(filter.processFilter(filteredImage));
        // finalImage gets its own copy, so slider previews and saving, which read finalImage,
        // never share a bitmap with filteredImage.
        finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
    }


    /**
     * On Brightness selected
     *
     * @param brightness brightness value
     */
    @Override
    public void onBrightnessChanged(int brightness) {
        // Stored so onEditCompleted can combine it with contrast and saturation.
        brightnessFinal = brightness;
        BrightnessSubFilter myFilter = new BrightnessSubFilter(brightness);
        Filter myfilter = new Filter();
        myfilter.addSubFilter(myFilter);
        // Preview only: applies this one value to a copy of finalImage, which stays unchanged.
        // Moving the slider from 10 to 20 therefore shows 20, not 30, because each call starts
        // from the same base.
        imagePreview.setImageBitmap(myfilter.processFilter(finalImage.copy(Bitmap.Config.ARGB_8888, true)));
    }

    /**
     * On Saturation selected
     *
     * @param saturation saturation value
     */
    @Override
    public void onSaturationChanged(float saturation) {
        // Stored for onEditCompleted; like brightness, the preview applies only this value to a
        // copy of finalImage.
        saturationFinal = saturation;
        SaturationSubfilter mySaturation = new SaturationSubfilter(saturation);
        Filter myfilter = new Filter();
        myfilter.addSubFilter(mySaturation);
        imagePreview.setImageBitmap(myfilter.processFilter(finalImage.copy(Bitmap.Config.ARGB_8888, true)));
    }

    /**
     * On Contrast Selected
     *
     * @param contrast contrast value
     */
    @Override
    public void onContrastChanged(float contrast) {
        // Stored for onEditCompleted; the preview applies only this contrast to a copy of
        // finalImage.
        contrastFinal = contrast;
        ContrastSubFilter myContrastSubFilter = new ContrastSubFilter(contrast);
        Filter myfilter = new Filter();
        myfilter.addSubFilter(myContrastSubFilter);
        imagePreview.setImageBitmap(myfilter.processFilter(finalImage.copy(Bitmap.Config.ARGB_8888, true)));
    }

    /**
     * On Compression selected
     *
     * @param value value
     */
    @Override
    public void onCompressionChanged(int value) {

        Bitmap bitmapToReDuce;
        // finalImage is used as the base when present, otherwise filteredImage. After the first
        // call finalImage holds the reduced result, so moving the reduce slider twice reduces the
        // already reduced image again.
        if (finalImage != null) {
            bitmapToReDuce = Utils.cloneBitmap(finalImage);
        } else {
            bitmapToReDuce = Utils.cloneBitmap(filteredImage);
        }
        // Utils.bitmapCompress receives the slider value and the activity as context; the clone
        // keeps the source finalImage untouched until it is replaced.
        bitmapToReDuce = Utils.bitmapCompress(
                getActivity(),
                bitmapToReDuce,
                value);
        finalImage = null;
        // The reduced image becomes the saved image and the preview.
        finalImage = Utils.cloneBitmap(bitmapToReDuce);
        imagePreview.setImageBitmap(finalImage);
    }

    /**
     * Required by the listener interface; start and completion of a reduce or edit need no extra
     * work here.
     */
    @Override
    public void onCompressStarted() {
    }

    @Override
    public void onCompressCompleted() {
    }

    @Override
    public void onEditStarted() {
    }


    /**
     * On Edit Completed
     */
    @Override
    public void onEditCompleted() {
        // once the editing is done i.e seekbar is drag is completed,
        // apply the values on to filtered image
        final Bitmap bitmap = filteredImage.copy(Bitmap.Config.ARGB_8888, true);

        // Rebuilds finalImage from a copy of filteredImage with all three stored values, applied
        // brightness, then contrast, then saturation. Starting from filteredImage each time means
        // finishing two drags of the brightness slider does not add the values together.
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
        myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
        finalImage = myFilter.processFilter(bitmap);
    }

    /**
     * Called before every mode or filter change; the edit page is reset only once setupViewPager
     * has created it.
     */
    public void resetControls() {
        if (editImageFragment != null) {
            editImageFragment.resetControls();
        }
        brightnessFinal = 0;
        saturationFinal = 1.0f;
        contrastFinal = 1.0f;
    }

    /**
     * The page is reread from uri, so the turned result replaces any mode, filter or edit in
     * finalImage and filteredImage.
     */
    public void rotateRight() {
        ScanActivity.showLoader("Processing Document");
        RotateRightUpdateTask rotateRightUpdateTask = new RotateRightUpdateTask(getBitmap());
        rotateRightUpdateTask.execute();
    }


    /**
     * Like rotateRight, starts from the page reread from uri and turns it in the background.
     */
    public void rotateLeft() {
        ScanActivity.showLoader("Processing Document");
        RotateLeftUpdateTask rotateLeftUpdateTask = new RotateLeftUpdateTask(getBitmap());
        rotateLeftUpdateTask.execute();
    }

    /**
     * Shows the page as stored at uri, with both bitmap fields pointing to the same bitmap.
     */
    public void setOriginalRotation() {
        finalImage = getBitmap();
        filteredImage = finalImage;
        imagePreview.setImageBitmap(finalImage);
    }

    /**
     * Returns null when reading fails; the error is printed and not passed on.
     */
    public Bitmap getBitmap() {
        try {
            return Utils.getBitmap(getActivity(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Load image from content URI passed in the arguments
     */
    private void loadImage() {
        // The page URI is read from the arguments under "scannedResult" and kept in the static
        // field for later rereads and deletion.
        try {
            // get the uri passed with the arguments
            Bundle bundle = getArguments();

            uri = bundle.getParcelable("scannedResult");

            originalImage = Utils.getBitmap(getActivity(), uri);

            // Two separate mutable ARGB_8888 copies let filters and edits draw into them while
            // originalImage stays as loaded.
            filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
            finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);

            imagePreview.setImageBitmap(originalImage);
        } catch (Exception e) {
            e.printStackTrace();
            // Any loading failure is reported with the low-memory dialog, whatever the exception
            // was.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.low_memory).setMessage(R.string.low_memory_message).create();
            alertDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defers to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // this will save the image, return its uri as the result and kill the activity
    public void saveImageAndKillActivity() {
        ScanActivity.showLoader(getResources().getString(R.string.loading));
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent data = new Intent();
                    Bitmap finalImageBitmap;
                    // finalImage is preferred; filteredImage is used only when finalImage is null.
                    if (finalImage == null) {
                        finalImageBitmap = filteredImage;
                    } else {
                        finalImageBitmap = finalImage;
                    }
                    // The local uri shadows the field: it points to the newly written page, which
                    // goes to ScanActivity.savePage and into the result under the same
                    // "scannedResult" key used for input.
                    Uri uri = Utils.bitmapToUriConverter(getActivity(), "original", finalImageBitmap, true);
                    ((ScanActivity) getActivity()).savePage(uri);


                    data.putExtra("scannedResult", uri);
                    // Sets the activity result here, but the activity finishes only on the UI
                    // thread below.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    // Clean up
                    originalImage.recycle();
                    finalImage.recycle();
                    filteredImage.recycle();
                    // Only asks the runtime for a collection after the bitmaps are recycled.
                    System.gc();
                    // Removes the input page at the static field, not the page just saved.
                    deleteUri();

                    // Finishing must happen on the UI thread, after the loader is hidden.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ScanActivity.hideLoader();
                            getActivity().finish();
                        }
                    });
                } catch (Exception e) {
                    // On any failure the activity stays open and a toast reports the error.
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScanActivity.hideLoader();
                            Toast.makeText(getActivity(), "Error! Please try Again!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


    /***
     * ViewPager adapter
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists: index i holds both the page and its tab title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance created in setupViewPager for each position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Turns the page clockwise in 90-degree steps on a background thread, keeping the running
     * angle in the shared rotation field.
     */
    class RotateRightUpdateTask extends AsyncTask<Integer, Integer, Bitmap> {
        /**
         * Page to turn, reread from uri by rotateRight.
         */
        Bitmap bitmap;

        public RotateRightUpdateTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Bitmap doInBackground(Integer... params) {

            // read the orientation from a temporary copy of the bitmap
            try {
                // Writes the bitmap to a temporary URI and reads its EXIF data back to find a
                // stored orientation.
                InputStream in = getActivity().getContentResolver().openInputStream(Utils.bitmapToUriConverter(getActivity(), "temp", bitmap, false));
                exifInterface = new ExifInterface(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three turned orientations change rotation; any other value keeps the angle
            // from earlier turns.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }

            // Snapshot of the angle before this turn. Steps are 0 to 90, 90 to 180, 180 to 270 and
            // 270 to 0, and each turns the freshly loaded page by the new total angle: two right
            // turns give 90 and then 180, not 90 applied twice to the same bitmap.
            int currentRotation = rotation;

            Bitmap bitmapResized = null;
            Bitmap rotatedBitmap = null;
            Matrix matrix = new Matrix();
            if (currentRotation == 0) {
                rotation = 90;
                matrix.postRotate(90);
                // Scaling to the same width and height gives a same-size copy, which createBitmap
                // then turns with the matrix, with filtering on.
                bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                rotatedBitmap = Bitmap.createBitmap(bitmapResized, 0, 0, bitmapResized.getWidth(), bitmapResized.getHeight(), matrix, true);
            } else if (currentRotation == 90) {
                rotation = 180;
                matrix.postRotate(180);
                bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                rotatedBitmap = Bitmap.createBitmap(bitmapResized, 0, 0, bitmapResized.getWidth(), bitmapResized.getHeight(), matrix, true);
            } else if (currentRotation == 180) {
                rotation = 270;
                matrix.postRotate(270);
                bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                rotatedBitmap = Bitmap.createBitmap(bitmapResized, 0, 0, bitmapResized.getWidth(), bitmapResized.getHeight(), matrix, true);

            } else if (currentRotation == 270) {
                // a full turn brings back the original image
                rotation = 0;
                matrix.postRotate(0);
                // A full turn needs no matrix work; the page is simply reread from uri.
                rotatedBitmap = getBitmap();
            }

            if (bitmapResized != null) {
                // The same-size copy is recycled once the turned bitmap has been created from it.
                bitmapResized.recycle();
            }

            return rotatedBitmap;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread; a null result leaves both bitmaps and the preview unchanged,
            // and the loader is hidden either way.
            if (bitmap != null) {
                try {
                    finalImage = bitmap;
                    filteredImage = bitmap;
                    imagePreview.setImageBitmap(finalImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ScanActivity.hideLoader();

        }
    }

    /**
     * Turns the page counterclockwise on a background thread, sharing rotation with the right
     * turn, so one right then one left goes 0 to 90 and back to 0, showing the page as loaded.
     */
    class RotateLeftUpdateTask extends AsyncTask<Integer, Integer, Bitmap> {
        /**
         * Page to turn, reread from uri by rotateLeft.
         */
        Bitmap bitmap;

        public RotateLeftUpdateTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Bitmap doInBackground(Integer... params) {

            // read the orientation from a temporary copy of the bitmap
            try {
                // Writes the bitmap to a temporary URI and reads its EXIF data back, as in the
                // right turn.
                InputStream in = getActivity().getContentResolver().openInputStream(Utils.bitmapToUriConverter(getActivity(), "temp", bitmap, false));
                exifInterface = new ExifInterface(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }

            // Steps run the other way: 0 to 270, 270 to 180, 180 to 90 and 90 to 0, each applied
            // to the freshly loaded page as a total angle.
            int currentRotation = rotation;

            Bitmap bitmapResized = null;
            Bitmap rotatedBitmap = null;
            Matrix matrix = new Matrix();
            if (currentRotation == 0) {
                rotation = 270;
                matrix.postRotate(270);
                bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                rotatedBitmap = Bitmap.createBitmap(bitmapResized, 0, 0, bitmapResized.getWidth(), bitmapResized.getHeight(), matrix, true);
            } else if (currentRotation == 90) {
                // a full turn brings back the original image
                rotation = 0;
                matrix.postRotate(0);

                // Reaching 0 rereads the page from uri instead of turning it.
                rotatedBitmap = getBitmap();
            } else if (currentRotation == 180) {
                rotation = 90;
                matrix.postRotate(90);
                bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                rotatedBitmap = Bitmap.createBitmap(bitmapResized, 0, 0, bitmapResized.getWidth(), bitmapResized.getHeight(), matrix, true);
            } else if (currentRotation == 270) {
                rotation = 180;
                matrix.postRotate(180);
                bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                rotatedBitmap = Bitmap.createBitmap(bitmapResized, 0, 0, bitmapResized.getWidth(), bitmapResized.getHeight(), matrix, true);
            }

            if (bitmapResized != null) {
                // The same-size copy is recycled once the turned bitmap exists.
                bitmapResized.recycle();
            }

            return rotatedBitmap;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A null result leaves the current images in place; the loader is hidden in every
            // case.
            if (bitmap != null) {
                try {
                    finalImage = bitmap;
                    filteredImage = bitmap;
                    imagePreview.setImageBitmap(finalImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ScanActivity.hideLoader();

        }
    }


}
