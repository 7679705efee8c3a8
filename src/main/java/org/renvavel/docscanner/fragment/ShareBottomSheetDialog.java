/*
 * Bottom sheet that offers print, PDF preview, PDF share, zip and image share for either one image
 * or a whole folder of scanned pages. The constructors pack the fromPage, folder name, image path
 * and single-image flag into the arguments bundle, and onCreate reads them back into fields.
 * onViewCreated builds the zip and PDF helpers, reads the saved footer text, and then hands the
 * view to initView, which attaches every button listener. Every button except PDF preview
 * dismisses the sheet after it acts. PDFs and zip files are written under the app's files
 * directory in PdfFiles.
 */
package org.renvavel.docscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.renvavel.docscanner.CommonBaseActivity;
import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.MainActivity;
import org.renvavel.docscanner.helper.CreatePdfAndPreview;
import org.renvavel.docscanner.helper.CreateZipFile;

/**
 * State lives in the arguments bundle rather than in constructor fields, so it is still there when
 * the framework re-creates the fragment with the empty constructor.
 */
public class ShareBottomSheetDialog extends BottomSheetDialogFragment {


    LinearLayout btnUpgradeToPremiumLl, shareBtnLL;
    Button btnPreViewPdf;
    Button zip_share_btn, image_share_btn, pdf_share_btn, print_btn;
    TextView shareNoteTv;
    Context context;
    Activity activity;
    CreateZipFile createZipFile;
    CreatePdfAndPreview createPdfAndPreview;
    /**
     * Holds the saved footer text read in onViewCreated; an empty value makes the note view
     * visible.
     */
    String fotterText = "";
    /**
     * Chooses the image source for a folder PDF preview: 1 reads DocumentsListActivity.imagesList,
     * and any other value looks the folder up in MainActivity.directoryList.
     */
    int fromPage;
    String singleImagePath;
    String foldername;
    boolean isSingleImageShare;

    /**
     * Needed by the framework to re-create the fragment; if it is used directly, onCreate's
     * requireArguments throws because no bundle was set.
     */
    public ShareBottomSheetDialog() {
    }

    public ShareBottomSheetDialog(int fromPage, String foldername, String singleImagePath, boolean isSingleImageShare) {
        Bundle args = new Bundle();
        args.putInt("fromPage", fromPage);
        args.putString("foldername", foldername);
        args.putString("singleImagePath", singleImagePath);
        args.putBoolean("isSingleImageShare", isSingleImageShare);
        setArguments(args);
    }

    /**
     * Convenience form for folder sharing that passes a null image path.
     */
    public ShareBottomSheetDialog( int fromPage, String foldername, boolean isSingleImageShare) {
        this(fromPage, foldername, null, isSingleImageShare);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments bundle was set, so this fragment has to be built
        // through one of the constructors that take arguments.
        Bundle args = requireArguments();
        fromPage = args.getInt("fromPage");
        foldername = args.getString("foldername");
        singleImagePath = args.getString("singleImagePath");
        isSingleImageShare = args.getBoolean("isSingleImageShare");
        // The custom style is set in onCreate, before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.SheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_dialog_document_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context and activity are the same host activity; they are passed to both helpers, which
        // are built before initView so its listeners can use them.
        try {
            context = getActivity();
            activity = getActivity();
            createZipFile = new CreateZipFile(context, activity);
            createPdfAndPreview = new CreatePdfAndPreview(context, activity);
            // Reads the footer text from the settingPref preferences file; a missing key gives an
            // empty string.
            SharedPreferences prefs = getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE);
            fotterText = prefs.getString("pdfFooterText", "");
            initView(view);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any exception while wiring stops at that point, so buttons found after it are left without
     * listeners.
     */
    private void initView(View view) {
        try {

            shareNoteTv = view.findViewById(R.id.shareNoteTv);
            btnUpgradeToPremiumLl = view.findViewById(R.id.btnUpgradeToPremiumLl);
            shareBtnLL = view.findViewById(R.id.shareBtnLL);

            // Opens CommonBaseActivity with flowType 2 and closes the sheet; the note is only
            // shown when no footer text is saved.
            shareNoteTv.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), CommonBaseActivity.class);
                intent.putExtra("flowType", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                dismiss();
            });

            print_btn = view.findViewById(R.id.print_btn);
            // Decodes the image at singleImagePath and prints it scaled to fit the page; the
            // button is only visible in single-image mode.
            print_btn.setOnClickListener(v -> {
                try {
                    PrintHelper photoPrinter = new PrintHelper(getActivity());
                    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    photoPrinter.printBitmap("A-One Scanner Print", BitmapFactory.decodeFile(singleImagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error! Please try Again!", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            });

            if(isSingleImageShare){
                print_btn.setVisibility(View.VISIBLE);
            }else{
                print_btn.setVisibility(View.GONE);
            }

            if (fotterText.equals("")) {
                shareNoteTv.setVisibility(View.VISIBLE);
            } else {
                shareNoteTv.setVisibility(View.GONE);
            }

            btnPreViewPdf = view.findViewById(R.id.btnPreViewPdf);
            // Calls createPdf with mode 0 and does not dismiss, so the sheet stays open after a
            // preview.
            btnPreViewPdf.setOnClickListener(v -> {
                try {
                    if (isSingleImageShare) {
                        ArrayList<String> imagesList = new ArrayList<>();
                        imagesList.add(singleImagePath);
                        createPdfAndPreview.createPdf(getActivity().getFilesDir() + "/PdfFiles/", 0, imagesList, foldername, true);
                    } else {
                        // For a folder preview, fromPage 1 takes the list currently held by
                        // DocumentsListActivity; any other value looks the folder up by name.
                        if (fromPage == 1) {
                            createPdfAndPreview.createPdf(getActivity().getFilesDir() + "/PdfFiles/", 0, DocumentsListActivity.imagesList, foldername, true);
                        } else {
                            ArrayList<String> imageList = MainActivity.directoryList.get(foldername);
                            createPdfAndPreview.createPdf(getActivity().getFilesDir() + "/PdfFiles/", 0, imageList, foldername, true);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error! Please try Again!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error! Please try Again!", Toast.LENGTH_SHORT).show();
                }
            });

            pdf_share_btn = view.findViewById(R.id.pdf_share_btn);
            // Calls createPdf with mode 1; for a folder it first stores the folder's list in
            // MainActivity.imagesList and passes that list, whatever fromPage is.
            pdf_share_btn.setOnClickListener(v -> {
                try {
                    if (isSingleImageShare) {
                        ArrayList<String> imagesList = new ArrayList<>();
                        imagesList.add(singleImagePath);
                        createPdfAndPreview.createPdf(getActivity().getFilesDir() + "/PdfFiles/", 1, imagesList, foldername, true);
                    } else {
                        MainActivity.imagesList = MainActivity.directoryList.get(foldername);
                        createPdfAndPreview.createPdf(getActivity().getFilesDir() + "/PdfFiles/", 1, MainActivity.imagesList, foldername, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error! Please try Again!", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            });

            zip_share_btn = view.findViewById(R.id.zip_share_btn);
            // A single image is zipped alone, and a folder zips the whole
            // PdfConverter/<foldername>/ directory; both write to PdfFiles/<foldername>.zip.
            zip_share_btn.setOnClickListener(v -> {
                if (isSingleImageShare) {
                    String zipFilePath = getActivity().getFilesDir() + "/PdfFiles/" + foldername + ".zip";
                    createZipFile.zipSingleFile(singleImagePath, zipFilePath);
                } else {
                    String sourceFilePath = getActivity().getFilesDir() + "/PdfConverter/" + foldername + "/";
                    String destinationPath = getActivity().getFilesDir() + "/PdfFiles/" + foldername + ".zip";
                    createZipFile.zipFileAtPath(sourceFilePath, destinationPath);
                }
                dismiss();
            });

            image_share_btn = view.findViewById(R.id.image_share_btn);
            // Both branches build an ACTION_SEND_MULTIPLE intent of image/jpeg content URIs made
            // by FileProvider, using the authority from the content_provide_path string.
            image_share_btn.setOnClickListener(v -> {
                if (isSingleImageShare) {
                    ArrayList<String> imsges = new ArrayList<>();
                    imsges.add(singleImagePath);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, foldername);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_TEXT, "Photo Made By :\n http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    ArrayList<Uri> uri = new ArrayList<Uri>();
                    for (String path : imsges) {
                        File file = new File(path);
                        uri.add(FileProvider.getUriForFile(getActivity(), getActivity().getString(R.string.content_provide_path), file));
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                }else{
                    // Replaces the shared MainActivity.imagesList with this folder's list before
                    // the URIs are built from it.
                    MainActivity.imagesList = MainActivity.directoryList.get(foldername);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, foldername);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_TEXT, "Photo Made By :\n http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

                    ArrayList<Uri> uri = new ArrayList<Uri>();
                    for (String path : MainActivity.imagesList) {
                        File file = new File(path);
                        uri.add(FileProvider.getUriForFile(getActivity(), getActivity().getString(R.string.content_provide_path), file));
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                }
                dismiss();

            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
