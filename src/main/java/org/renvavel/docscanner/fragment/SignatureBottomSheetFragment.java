/*
 * Shows a bottom sheet listing the signature image files saved in the app's private Signatures
 * folder, and lets the user draw a new signature, edit one, delete one or share one as JPEG, zip
 * or PDF. The list is rebuilt by clearing it and scanning the folder, both when the view is
 * created and after each delete. The adapter reports row actions back through the
 * DeleteFolderListener methods. Every editor launch sends the same request code and then dismisses
 * the sheet. directSignature decides whether the editor gets an empty path or the selected image
 * from static lists in other activities.
 */
package org.renvavel.docscanner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.PreviewImageActivity;
import org.renvavel.docscanner.SignatureDialogActivity;
import org.renvavel.docscanner.adapter.SignatureAdapter;
import org.renvavel.docscanner.helper.CreatePdfAndPreview;
import org.renvavel.docscanner.helper.CreateZipFile;
import org.renvavel.docscanner.helper.RecyclerTouchListener;
import org.renvavel.docscanner.listener.DeleteFolderListener;

/**
 * Registered as the adapter's listener, so row actions arrive at deleteFolder, renameFolder and
 * shareFolder; moveFolder, openFolder and savePdfToPhone have empty bodies.
 */
public class SignatureBottomSheetFragment extends BottomSheetDialogFragment implements DeleteFolderListener {
    RecyclerView signatureListRecylerView;
    SignatureAdapter signatureAdapter;
    /**
     * The adapter receives this same list object, so it is always refreshed in place (clear, then
     * add) and never replaced, which keeps the adapter's view of it current.
     */
    public ArrayList<File> signatureList = new ArrayList<>();
    Activity activity;
    Context context;
    Button cancelBtn, addNewBtn;
    CreateZipFile createZipFile;
    CreatePdfAndPreview createPdfAndPreview;
    /**
     * Read back from the arguments bundle in onCreate, so the value given to the constructor is
     * not used directly.
     */
    boolean directSignature = false;

    /**
     * Used when the framework recreates the fragment; onCreate needs the arguments that the other
     * constructor saved.
     */
    public SignatureBottomSheetFragment() {
    }

    /**
     * Stores the flag in the arguments bundle, which the framework keeps when it recreates the
     * fragment, unlike a plain field.
     */
    public SignatureBottomSheetFragment(boolean directSignature) {
        Bundle args = new Bundle();
        args.putBoolean("directSignature", directSignature);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so a sheet
        // built with the no-arg constructor and no bundle fails here.
        directSignature = requireArguments().getBoolean("directSignature");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_signature_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            view.setBackgroundColor(Color.TRANSPARENT);
            // Both fields hold the same host activity; the two helpers below are built here
            // because shareFolder uses them later.
            context = getActivity();
            activity = getActivity();
            createZipFile = new CreateZipFile(context, activity);
            createPdfAndPreview = new CreatePdfAndPreview(context, activity);
            // The list is loaded before initView so the adapter starts with the files, and the
            // size check below sees the real count.
            getAllImagesFromSignaturefolder();
            initView(view);
            // No saved signatures yet: go straight to drawing a new one
            if(signatureList.size() == 0){
                Intent intent = new Intent(getActivity(), SignatureDialogActivity.class);
                // If the static image list has no entry at the selected position, the exception is
                // caught and logged below and no editor opens.
                intent.putExtra("path", directSignature ? "" : DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                intent.putExtra("selectedSignature", "");
                startActivityForResult(intent, 6022);
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first keeps repeated calls, such as after a delete, from adding every file twice.
     */
    private void getAllImagesFromSignaturefolder() {
        signatureList.clear();
        // Scans <filesDir>/PdfConverter/Signatures; File accepts the leading slash in the child
        // part.
        File dir = new File(getActivity().getFilesDir().getPath(), "/PdfConverter/Signatures");
        displayDirectoryContents(dir);
    }

    /**
     * Adds only the plain files directly inside dir, in sorted order, and logs subdirectories
     * without walking into them. Arrays.sort on File compares path names, so "a.png" comes before
     * "b.png". listFiles returns null when the folder is missing or unreadable, and the list then
     * stays empty.
     */
    public void displayDirectoryContents(File dir) {
        try {
            File[] files = dir.listFiles();
            if (files != null) {
                if (files != null && files.length > 0)
                    Arrays.sort(files);
                for (File file : files) {
                    if (file.isDirectory()) {
                        System.out.println("directory:" + file.getCanonicalPath());
                    } else {
                        signatureList.add(file);
                        System.out.println("     file:" + file.getCanonicalPath());
                    }
                }
            }
        } catch (IOException e) {
            // getCanonicalPath can throw here, which ends the loop; files already added stay in
            // the list.
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        cancelBtn = view.findViewById(R.id.btnCancel);
        cancelBtn.setOnClickListener(v -> {
                    dismiss();
                }
        );
        addNewBtn = view.findViewById(R.id.btnAddNew);
        // Does the same as the empty-list case in onViewCreated: the editor opens with no selected
        // signature.
        addNewBtn.setOnClickListener(v -> {
                    try{
                     Intent intent= new Intent(getActivity(),SignatureDialogActivity.class);
                     if(directSignature){
                         intent.putExtra("path", "");
                     }else{
                         intent.putExtra("path", DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                     }
                     intent.putExtra("selectedSignature", "");
                     startActivityForResult(intent,6022);
                     dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
        );

        // Passing this as the listener routes the adapter's row actions to the callbacks below.
        signatureAdapter = new SignatureAdapter(getActivity(), signatureList, this);
        signatureListRecylerView = view.findViewById(R.id.signature_list_recylerView);
        signatureListRecylerView.setHasFixedSize(true);
        signatureListRecylerView.setAdapter(signatureAdapter);
        signatureListRecylerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both callbacks are empty, so this touch listener adds no tap or long-press behaviour.
        signatureListRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), signatureListRecylerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }


    /**
     * Deletes the file at the given path if it exists, shows a toast only when the delete fails,
     * and then rescans and refreshes the list whatever the outcome.
     */
    @Override
    public void deleteFolder(String signaturePath) {
        File imageFile = new File(signaturePath);
        if (imageFile.exists()) {
            if (!imageFile.delete()) {
                Toast.makeText(getActivity(), "Error,Please try again later.", Toast.LENGTH_LONG).show();
            }
        }
        getAllImagesFromSignaturefolder();
        signatureAdapter.notifyDataSetChanged();
    }

    @Override
    public void renameFolder(String signatureName) {
        try{
            Intent intent= new Intent(getActivity(),SignatureDialogActivity.class);
            intent.putExtra("path", directSignature ? "" : DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
            intent.putExtra("selectedSignature", signatureName);
            startActivityForResult(intent,6022);
            dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void shareFolder(String signaturePath) {
        try {
            // The choice is matched by its display text, so the entries in share_items must equal
            // these exact literals; any other item does nothing.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.share)
                    .items(R.array.share_items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (text.equals("Image (JPG)")) {
                                ArrayList<String> selectedImageString = new ArrayList<>();
                                selectedImageString.add(signaturePath);
                                Intent shareIntent = new Intent();
                                // Uses the multiple-send action even though the list holds a
                                // single file.
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Signature");
                                shareIntent.setType("image/jpeg");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo Made By :\n http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                ArrayList<Uri> imageUris = new ArrayList();
                                for (String ImagePath : selectedImageString) {
                                    // FileProvider turns the private file into a content URI, with
                                    // the authority taken from a string resource; it throws
                                    // IllegalArgumentException if the file is outside the
                                    // provider's configured paths.
                                    imageUris.add(FileProvider.getUriForFile(getActivity(), getActivity().getString(R.string.content_provide_path), new File(ImagePath)));
                                }
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                startActivity(shareIntent);
                            } else if (text.equals("Image (Zip)")) {

                                // The name is fixed, so every zip share writes to the same
                                // Signature.zip path.
                                String OUTPUT_ZIP_FILE = getActivity().getFilesDir() + "/PdfFiles/Signature.zip";
                                createZipFile.zipSingleFile(signaturePath, OUTPUT_ZIP_FILE);
                            } else if (text.equals("PDF file")) {
                                ArrayList<String> selectedImageString = new ArrayList<>();
                                selectedImageString.add(signaturePath);
                                try {
                                    String PdfFolder = getActivity().getFilesDir() + "/PdfFiles/";
                                    String fileName = "Signature";
                                    // Like the zip option, this uses the fixed name "Signature" in
                                    // the PdfFiles folder.
                                    createPdfAndPreview.createPdf(PdfFolder, 1, selectedImageString, fileName, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty; the signature list does not support these three actions.
     */
    @Override
    public void moveFolder(String folderPath) {

    }

    @Override
    public void openFolder(int type) {

    }

    @Override
    public void savePdfToPhone(String pdfFilePath) {

    }
}
