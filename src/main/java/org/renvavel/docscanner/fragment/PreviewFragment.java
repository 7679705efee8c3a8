/*
 * Shows the images of the currently open document in a swipeable pager and runs actions such as
 * crop, edit, erase, compress, share and delete on the page in view. The fragment shares static
 * state with other screens: DocumentsListActivity.imagesList holds the page entries,
 * DocumentsListActivity.key selects the document, and
 * PreviewImageActivity.selectedPos/selectedImageUri track the page. Each toolbar action first
 * copies the pager's current index into selectedPos, so the screens it launches and the later
 * refresh work on the page the user sees. On resume, and on an OK result for request codes 6022 or
 * 4022, the fragment rescans the app's storage folder, reloads imagesList and rebuilds the pager
 * adapter.
 */
package org.renvavel.docscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.common.BaseFragment;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.TreeMap;

import org.renvavel.docscanner.CommonBaseActivity;
import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.EraseContentActivity;
import org.renvavel.docscanner.MainActivity;
import org.renvavel.docscanner.PreviewImageActivity;
import org.renvavel.docscanner.RemoveBackgroundPreviewActivity;
import org.renvavel.docscanner.adapter.CustomPagerAdapter;
import org.renvavel.docscanner.helper.CreatePdfAndPreview;
import org.renvavel.docscanner.helper.CreateZipFile;
import org.renvavel.docscanner.helper.Utils;
import org.renvavel.docscanner.stickerview.NewImageEditStickerActivity;

/**
 * Hosted by PreviewImageActivity: the listeners cast getActivity() to that class to log events, so
 * another host would throw a ClassCastException, which the listeners catch and print.
 */
public class PreviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * setContext sets both fields to the same base activity. context is used for toasts, the
     * text-and-background erase intent and the files directory in updateRootDirectory.
     */
    Context context;
    Activity activity;

    CreateZipFile createZipFile;
    CreatePdfAndPreview createPdfAndPreview;
    /**
     * Its current item decides which imagesList entry every toolbar action applies to.
     */
    ViewPager mViewPager;
    CustomPagerAdapter mCustomPagerAdapter;

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    /**
     * Opens the signature sheet through the host activity's fragment manager. This fragment reads
     * nothing back from it.
     */
    public void showBottomSheetDialogFragment() {
        SignatureBottomSheetFragment signatureBottomSheetFragment = new SignatureBottomSheetFragment(false);
            signatureBottomSheetFragment.show(getActivity().getSupportFragmentManager(), signatureBottomSheetFragment.getTag());
    }


    @Override
    public void setTAG(String TAG) {

    }

    /**
     * Required by View.OnClickListener. Clicks are handled by the two navigation listeners
     * instead, so this does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_preview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Must run first: updateRootDirectory and the delete toasts rely on context being set.
            setContext();
            mCustomPagerAdapter = new CustomPagerAdapter(getActivity(), DocumentsListActivity.imagesList);
            mViewPager = view.findViewById(R.id.pager);
            mViewPager.setAdapter(mCustomPagerAdapter);

            // If the saved selectedImageUri no longer matches the entry at selectedPos, for
            // example after the list was re-sorted, a linear search moves selectedPos to the
            // entry's new index. With list [a, b, c], selectedPos 0 and URI "c", the loop sets
            // selectedPos to 2. If no entry matches, selectedPos keeps its old value. An
            // out-of-range selectedPos throws here, and the catch below then skips the rest of the
            // setup, including both navigation listeners.
            if(!PreviewImageActivity.selectedImageUri.equals(DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos))){
                for (int i = 0; i < DocumentsListActivity.imagesList.size(); i ++){
                    if(PreviewImageActivity.selectedImageUri.equals(DocumentsListActivity.imagesList.get(i))){
                        PreviewImageActivity.selectedPos = i;
                        break;
                    }
                }
                mViewPager.setCurrentItem(PreviewImageActivity.selectedPos);
            }else{
                mViewPager.setCurrentItem(PreviewImageActivity.selectedPos);
                // The adapter was only just set with the same list, so this refresh redraws the
                // pages at the restored position.
                mCustomPagerAdapter.notifyDataSetChanged();
            }

            BottomNavigationView navigationTop = view.findViewById(R.id.navigation_menu_top);
            navigationTop.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListenerTop);

            BottomNavigationView navigation = view.findViewById(R.id.navigation_menu);
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the helpers fresh each time the view is created, bound to the current base activity.
     */
    private void setContext() {
        context = getBaseActivity();
        activity = getBaseActivity();
        createZipFile = new CreateZipFile(context, activity);
        createPdfAndPreview = new CreatePdfAndPreview(context, activity);
    }

    /**
     * Rebuilding on every resume also covers screens opened with plain startActivity, such as
     * rotate and compress, which return no result to this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateRootDirectory();
        updateAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes trigger the same rescan and rebuild. 4022 is the code used here when
        // launching crop, edit and text erase. Cancelled results leave the pager unchanged.
        if (requestCode == 6022) {
            if (resultCode == Activity.RESULT_OK) {
                updateRootDirectory();
                updateAdapter();
            }
        } else if (requestCode == 4022){
            if (resultCode == Activity.RESULT_OK) {
                updateRootDirectory();
                updateAdapter();
            }
        }
    }

    /**
     * Bottom bar. Returning true marks the item as handled. Returning false happens when no branch
     * matches or an exception is caught.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    try {
                        // Read the pager before branching, so the entry passed under
                        // "selectContent" is the visible page.
                        PreviewImageActivity.selectedPos = mViewPager.getCurrentItem();

                        if (item.getItemId() == R.id.navigation_crop) {
                            ((PreviewImageActivity)getActivity()).onEventCapture("navigation_crop PrevFrag");
                            Intent i = new Intent(getActivity(), ScanActivity.class);
                            i.putExtra("selectContent", DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                            // The result comes back through onActivityResult with code 4022, which
                            // rescans storage so the cropped image shows in the pager.
                            startActivityForResult(i, 4022);
                            return true;
                        } else if (item.getItemId() == R.id.navigation_edit) {
                            ((PreviewImageActivity)getActivity()).onEventCapture("navigation_edit PrevFrag");
                            Intent i = new Intent(getActivity(), NewImageEditStickerActivity.class);
                            i.putExtra("selectContent", DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                            startActivityForResult(i, 4022);
                            return true;
                        } else if (item.getItemId() == R.id.navigation_signature) {
                            ((PreviewImageActivity)getActivity()).onEventCapture("navigation_signature PrevFrag");
                            showBottomSheetDialogFragment();
                            return true;
                        } else if (item.getItemId() == R.id.donemy) {
                            // "Done" leaves through the host activity's back handling rather than
                            // closing only this fragment.
                            getActivity().onBackPressed();
                            return true;
                        } else if (item.getItemId() == R.id.navigation_rotate) {
                            ((PreviewImageActivity) getActivity()).onEventCapture("navigation_rotate PrevFrag");
                            Intent intent = new Intent(getActivity(), CommonBaseActivity.class);
                            // Unlike compress, no image extra is attached here. Only the flow type
                            // is passed.
                            intent.putExtra("flowType", 5);
                            startActivity(intent);
                            return true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };


    /**
     * Top bar. It records selectedPos in the same way as the bottom bar before acting.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListenerTop =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    try {
                        PreviewImageActivity.selectedPos = mViewPager.getCurrentItem();
                        if (item.getItemId() == R.id.navigation_back) {
                            getActivity().onBackPressed();
                            return true;

                        } else if (item.getItemId() == R.id.navigation_erase) {
                            ((PreviewImageActivity)getActivity()).onEventCapture("navigation_erase PrevFrag");
                            // Single-choice list with item 0 preselected. The callback matches the
                            // displayed label text, so labels in R.array.sort_erase_option must
                            // equal these two literals exactly, or a choice launches nothing.
                            new MaterialDialog.Builder(getActivity())
                                    .title("Select")
                                    .items(R.array.sort_erase_option)
                                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            if (text.equals("Text Erase")) {
                                                Intent intent = new Intent(getActivity(), EraseContentActivity.class);
                                                intent.putExtra("selectContent", DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                                                startActivityForResult(intent,4022);
                                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            } else if (text.equals("Text & Background Erase")) {
                                                // context is the same activity as getActivity().
                                                // This screen gets both the index and the entry, and
                                                // uses request code 7022 rather than 4022.
                                                Intent intent = new Intent(context,RemoveBackgroundPreviewActivity.class);
                                                intent.putExtra("selectedPos", PreviewImageActivity.selectedPos);
                                                intent.putExtra("selectedImage", DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                                                startActivityForResult(intent,7022);
                                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                            }
                                            return true;
                                        }
                                    })
                                    .positiveText(R.string.choose)
                                    .show();
                            return true;

                        } else if (item.getItemId() == R.id.navigation_compress) {
                            ((PreviewImageActivity)getActivity()).onEventCapture("navigation_compress PrevFrag");
                            // The compress flow receives the image through the "imagePath" extra.
                            Intent intent = new Intent(getActivity(), CommonBaseActivity.class);
                            intent.putExtra("flowType", 6);
                            intent.putExtra("imagePath", DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                            startActivity(intent);
                            return true;
                        } else if (item.getItemId() == R.id.navigation_share) {
                            // The inner try keeps the item selected (returns true) even when
                            // building or showing the share sheet fails.
                            try {
                                ShareBottomSheetDialog bottomSheetFragment = new ShareBottomSheetDialog(1,
                                        DocumentsListActivity.key, DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos), true);
                                bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else if (item.getItemId() == R.id.navigation_delete) {
                            // The dialog cannot be cancelled, so the user must press OK or Cancel.
                            new MaterialDialog.Builder(getActivity()).
                                    content("Are you sure to delete this Image!").
                                    positiveText(R.string.OK).negativeText(R.string.CANCEL).
                                    cancelable(false)
                                    .iconRes(R.drawable.ic_dialog_alert)
                                    .positiveColorRes(R.color.ytl_theme_blue_color)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            try {
                                                dialog.cancel();
                                                // Guards an empty list. A non-empty list still
                                                // relies on selectedPos being in range, and any
                                                // exception is printed.
                                                if (DocumentsListActivity.imagesList.size() > 0) {
                                                    File file = new File(DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                                                    // A missing file gets no toast and no refresh.
                                                    if (file.exists()) {
                                                        boolean isDeleted = file.delete();
                                                        if (isDeleted) {
                                                            Toast.makeText(context,
                                                                    "File Deleted Successfully.",
                                                                    Toast.LENGTH_LONG).show();
                                                            // The rescan shrinks imagesList, and updateAdapter
                                                            // then clamps selectedPos. Deleting the last of
                                                            // three pages at index 2 leaves two pages and moves
                                                            // the pager to index 1.
                                                            updateRootDirectory();
                                                            updateAdapter();
                                                        } else {
                                                            Toast.makeText(context, "Error,Please try again later.", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                } else {
                                                    Toast.makeText(context, "No File Found to delete.", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };


    /**
     * Decodes the whole image file into memory and passes it to the system print flow, scaled to
     * fit the page. Any exception is printed and reported with a short toast.
     */
    private void doPrint(String mCurrentPhotoPath) {
        try {
            PrintHelper printHelper = new PrintHelper(getActivity());
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            printHelper.printBitmap("A-One Scanner Print", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error! Please try Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter rather than notifying the old one, because updateRootDirectory may have
     * replaced the static list object that the old adapter holds.
     */
    public void updateAdapter() {
        try {
            // A null list, for example when the key is missing after a rescan, leaves the old
            // adapter in place.
            if (DocumentsListActivity.imagesList != null) {
                mCustomPagerAdapter = new CustomPagerAdapter(getActivity(), DocumentsListActivity.imagesList);
                mViewPager.setAdapter(mCustomPagerAdapter);
                if (DocumentsListActivity.imagesList.size() > 0) {
                    // Clamps a position that is past the end after pages were removed. For an
                    // empty list the current item is left unset.
                    if (PreviewImageActivity.selectedPos >= DocumentsListActivity.imagesList.size())
                        PreviewImageActivity.selectedPos = DocumentsListActivity.imagesList.size() - 1;

                    mViewPager.setCurrentItem(PreviewImageActivity.selectedPos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates MainActivity.directoryList, then takes this document's entries from it by
     * DocumentsListActivity.key.
     */
    public void updateRootDirectory() {
        try {
            Utils utils = new Utils(getActivity());
            // A sort order of 1 orders the map with Utils.DescOrder. Any other value uses the
            // natural ascending order of the keys.
            if (MainActivity.folderSortOrder == 1)
                MainActivity.directoryList = new TreeMap<>(new Utils.DescOrder());
            else
                MainActivity.directoryList = new TreeMap<>();

            // File joins the child to the parent path, giving the PdfConverter folder inside the
            // app's private files directory.
            File directory = new File(context.getFilesDir().getPath(), "/PdfConverter");
            utils.displayDirectoryContents(directory, false);
            // TreeMap.get returns null when the key is absent, which updateAdapter then treats as
            // "keep the old adapter".
            DocumentsListActivity.imagesList = MainActivity.directoryList.get(DocumentsListActivity.key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
