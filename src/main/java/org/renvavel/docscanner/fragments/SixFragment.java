/*
 * Lists the .ppt files found under external storage, and when one is tapped, converts it to PDF
 * through a remote document-conversion API and opens a progress dialog on the result.
 * onViewCreated wires the list and search box first, then MyAsyncTask runs walkdir off the main
 * thread and hands what it finds to pdfFileList; prepareFileList copies that into pdfList, which
 * backs the adapter. A tap starts DownloadFilesTask, whose outcome sets
 * PdfSelectActivity.selectedPdf; MyProgressUpdateTask then counts that file's pages and opens
 * either AllDocsProgressFragment or a try-again dialog. The chosen path and name are kept in
 * static fields of PdfSelectActivity, which other screens share.
 */
package org.renvavel.docscanner.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cloudmersive.client.ConvertDocumentApi;
import com.cloudmersive.client.invoker.ApiException;
import com.cloudmersive.client.invoker.Configuration;
import com.cloudmersive.client.invoker.auth.ApiKeyAuth;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.Utils;
import com.scanlibrary.common.BaseFragment;

import garbedor.document.scanner.converter.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.adapter.PdfListAdapter;
import org.renvavel.docscanner.helper.RecyclerTouchListener;
import org.renvavel.docscanner.model.PdfDirModel;
import org.renvavel.docscanner.pdfExtract.AllDocsProgressFragment;
import org.renvavel.docscanner.pdfExtract.PdfSelectActivity;
import org.renvavel.docscanner.pdfExtract.PdfUtils;

public class SixFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    SearchView searchView;
    TextView noDataTv;
    /**
     * Static, so every instance of this fragment shares it; initLayout refills it from the
     * launching intent's "imageListSize" extra.
     */
    public static int imageListSize;
    /**
     * Full scan result, kept unfiltered so that each search starts from every file found, not from
     * the previous search's matches.
     */
    public ArrayList<PdfDirModel> pdfFileList = new ArrayList<>();
    private PdfListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; the tap handler indexes into this list, not into
     * pdfFileList.
     */
    ArrayList<PdfDirModel> pdfList = new ArrayList<>();
    /**
     * Holds the intent's "isFromDocumentActivity" extra; the value "yes" makes a tap name the
     * output after DocumentsListActivity.key instead of after the file.
     */
    String isFromDocumentListActivity;
    /**
     * Set true in onResume and false in onPause.
     */
    boolean isInForeground;

    public SixFragment() {

    }

    /**
     * Always filters the full pdfFileList, so deleting characters widens the match again; for
     * example "Rep" matches "report.ppt", because filter lowercases both sides.
     */
    public boolean onQueryTextChange(String newText) {
        // An empty query refills pdfList with every scanned file; filter("") then matches every
        // file, because contains("") is true.
        if (newText.equals("")){
            pdfList.clear();
            pdfList.addAll(pdfFileList);
        }
        final List<PdfDirModel> filteredModelList = filter(pdfFileList, newText);
        mAdapter.animateTo(filteredModelList);
        // Jumps back to the top so the first match is visible after the list changes.
        recyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit handling; filtering
        // already happens as the user types.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.files_listing_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLayout must run first, because the scan's onPostExecute calls prepareFileList, which
        // needs noDataTv and mAdapter.
        initLayout(view);
        pdfFileList.clear();
        new MyAsyncTask().execute(1);
    }

    public void initLayout(View view) {
        try{
            // Everything in this try depends on the launching intent carrying extras; an exception
            // here skips the remaining setup and is only printed.
            imageListSize =  getActivity().getIntent().getExtras().getInt("imageListSize");
            isFromDocumentListActivity = getActivity().getIntent().getExtras().getString("isFromDocumentActivity");
            // Clears any selection left over from an earlier screen, so a stale path is never
            // converted.
            PdfSelectActivity.selectedPdf = "";
            PdfSelectActivity.selectedPdfName = "";
            noDataTv = view.findViewById(R.id.noDataTv);
            searchView = view.findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(this);
            recyclerView = view.findViewById(R.id.recycler_view_pdf);
            mAdapter = new PdfListAdapter(pdfList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Conversion runs on a remote service, so a tap does nothing unless this
                    // connectivity check passes.
                    if (Utils.isNetworkConnected(getActivity(), true, R.style.AppCompatAlertDialogStyle)){
                        PdfDirModel modelData;
                        // The position refers to pdfList, the list the adapter was built with.
                        modelData = pdfList.get(position);
                        try{
                            PdfSelectActivity.selectedPdf = modelData.getFilePath();
                            if (isFromDocumentListActivity.equals("yes")) {
                                PdfSelectActivity.selectedPdfName = DocumentsListActivity.key;
                            } else {
                                // Strips a trailing ".ppt": "q1.ppt" becomes "q1", so the output
                                // is getFilesDir()/PdfFiles/q1.pdf.
                                PdfSelectActivity.selectedPdfName = modelData.getFileName().replaceAll("\\.ppt$", "");
                            }

                            // The converted PDF is written to the app's private PdfFiles folder
                            String outputPath = getActivity().getFilesDir() + "/PdfFiles/" + PdfSelectActivity.selectedPdfName + ".pdf";
                            // This loader stays visible until MyProgressUpdateTask's onPostExecute
                            // hides it on both its success and failure paths.
                            ScanActivity.showLoader("Checking File Content...");
                            new DownloadFilesTask(PdfSelectActivity.selectedPdf, outputPath).execute();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isInForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
    }
    /**
     * Case-insensitive substring match on the file name, using the default locale: "Sales" matches
     * "q1_sales.ppt". It builds a new list and leaves the input unchanged.
     */
    private List<PdfDirModel> filter(List<PdfDirModel> models, String query) {
        query = query.toLowerCase();

        final List<PdfDirModel> filteredModelList = new ArrayList<>();
        for (PdfDirModel model : models) {
            final String text = model.getFileName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
    /**
     * Scans storage on a background thread, because walkdir visits the whole external storage tree
     * and can take long.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Void, String> {
        // filled by the scan in the background, handed to pdfFileList on the main thread
        ArrayList<PdfDirModel> foundList = new ArrayList<>();

        /**
         * Works only on foundList, which the main thread does not read until onPostExecute.
         */
        @Override
        public String doInBackground(Integer... params) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File directory = new File(path);
            // walkdir appends into foundList in place, so its return value is not needed here.
            SixFragment.this.walkdir(directory, foundList);
            return "OK";
        }

        @Override
        public void onPostExecute(String result) {
            // Clearing first makes a repeated scan replace the old results instead of adding
            // duplicates.
            pdfFileList.clear();
            pdfFileList.addAll(foundList);
            prepareFileList();
            ScanActivity.hideLoader();
        }
    }

    /**
     * Shows the empty-state message only when the scan found nothing, then copies the full list
     * into pdfList and redraws the adapter.
     */
    public void prepareFileList() {
        if (pdfFileList.size() > 0){
            noDataTv.setVisibility(View.GONE);
        }else {
            noDataTv.setText("No Ppt file found in the Phone Storage");
            noDataTv.setVisibility(View.VISIBLE);
        }
        pdfList.clear();
        pdfList.addAll(pdfFileList);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loader so it does not stay on screen when the fragment is destroyed during a
        // conversion.
        ScanActivity.hideLoader();
    }

    public void setTAG(String tag) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
    public void goToMainPage() {

    }
    /**
     * Depth-first recursion that appends every matching file to fileList and returns that same
     * list. listFiles returns null for a directory it cannot read, and such a directory is
     * skipped. The suffix test is case-sensitive: "a.ppt" matches, but "a.pptx" and "A.PPT" do
     * not.
     */
    public ArrayList<PdfDirModel> walkdir(File dir, ArrayList<PdfDirModel> fileList) {
        Utils utils = new Utils(getActivity());
        String fileExtension = ".ppt";
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i], fileList);
                } else {
                    if (listFile[i].getName().endsWith(fileExtension)) {
                        PdfDirModel pojo = new PdfDirModel();
                        pojo.setFilePath(listFile[i].getAbsolutePath());
                        pojo.setFileName(listFile[i].getName());
                        // The raw byte count and timestamp are stored next to their formatted
                        // strings.
                        long size =  listFile[i].length();
                        String file_size = Utils.fileSize(listFile[i]);
                        pojo.setFileSize(file_size);
                        String dateCreation = new Date(listFile[i].lastModified()).toString();
                        String fileDate = Utils.splitDate(dateCreation);
                        pojo.setDateOfCreation(fileDate);
                        pojo.setSize(size);
                        pojo.setDate(listFile[i].lastModified());
                        fileList.add(pojo);
                    }
                }
            }
        }
        return fileList;
    }
    /**
     * Sends one file to the conversion API on a background thread and writes the returned PDF
     * bytes to outputPath.
     */
    private class DownloadFilesTask extends AsyncTask<Long, Integer, Long> {
        String filePath = "";
        String outputPath = "";
        /**
         * Read when the task is constructed on the main thread, while getActivity() is still
         * attached.
         */
        String apiKey = getActivity().getResources().getString(R.string.converion_doc_api_key);

        public DownloadFilesTask(String filePath, String outputPath) {
            this.filePath = filePath;
            this.outputPath = outputPath;
        }
        @Override
        public Long doInBackground(Long... params) {
            // The key is set on the library's shared default client under the "Apikey" scheme; the
            // no-argument ConvertDocumentApi below uses that client.
            ApiKeyAuth Apikey = (ApiKeyAuth) Configuration.getDefaultApiClient().getAuthentication("Apikey");
            Apikey.setApiKey(apiKey);
            ConvertDocumentApi apiInstance = new ConvertDocumentApi();
            File inputFile = new File(filePath); // File | Input file to perform the operation on.
            try {
                // A blocking network call that returns the converted PDF as bytes.
                byte[] result = apiInstance.convertDocumentPptToPdf(inputFile);
                System.out.println(result);
                // try-with-resources closes the stream even when the write fails; if the PdfFiles
                // folder does not exist, FileOutputStream throws an IOException and the task
                // returns 0.
                try (DataOutputStream output = new DataOutputStream(new FileOutputStream(outputPath))) {
                    output.write(result);
                    output.flush();
                }
                // 1 means the PDF was written; every failure path falls through to 0.
                return 1L;

            } catch (ApiException e) {
                System.err.println("Exception when calling ConvertDocumentApi#convertDocumentDocxToPdf");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0L;
        }

        @Override
        public void onPostExecute(Long result) {
            // a failed conversion selects no file: no pages are counted and the try-again dialog shows
            PdfSelectActivity.selectedPdf = result > 0 ? outputPath : "";
            // The 1 passed here is overwritten in doInBackground before anything reads it.
            new MyProgressUpdateTask(1).execute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }
    /**
     * Counts the pages of PdfSelectActivity.selectedPdf and picks the next screen from that count.
     */
    public class MyProgressUpdateTask extends AsyncTask<Integer, Integer, Integer>
    {
        int totalPages = 0;

        public MyProgressUpdateTask(int totalPages) {
            this.totalPages = totalPages;
        }

        @Override
        public void onPreExecute() {

        }
        @Override
        public Integer doInBackground(Integer... params) {
            try{

                PdfUtils pdfUtil = new PdfUtils(getActivity());
                // Any exception is treated as zero pages, which leads to the try-again dialog.
                totalPages = pdfUtil.efficientPDFPageCount(new File(PdfSelectActivity.selectedPdf));
            }catch (Exception e){
                e.printStackTrace();
                totalPages = 0;
            }
            return totalPages;
        }
        @Override
        public void onPostExecute(final Integer result) {
            // Returns without touching the UI if the fragment was detached while counting.
            if (getActivity() == null) return;
            // A count above zero opens the progress dialog; zero, for a failed conversion or an
            // unreadable PDF, shows the error dialog.
            if (result > 0){
                AllDocsProgressFragment.newInstance("Some title").show(getActivity().getSupportFragmentManager(), "fragment_alert");
                ScanActivity.hideLoader();
            }else {
                ScanActivity.hideLoader();
                // The dialog cannot be cancelled, so only the OK button closes it.
                new MaterialDialog.Builder(getActivity())
                        .content("Please try Again!\nSelected File is Empty or Having some Error in File Reading.")
                        .positiveText(R.string.OK)
                        .cancelable(false)
                        .iconRes(R.drawable.ic_dialog_alert)
                        .positiveColorRes(R.color.ytl_theme_blue_color)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
        @Override
        public void onProgressUpdate(Integer... progress) {
        }
    }
}
