/*
 * Finds every file ending in .xlsx on external storage in a background scan, shows them in a
 * searchable list, and converts a tapped file to PDF through a remote conversion API. The click
 * path runs DownloadFilesTask, which writes the returned PDF bytes into the app's PdfFiles folder
 * and stores the output path in PdfSelectActivity.selectedPdf. MyProgressUpdateTask then counts
 * the pages of that file. With one page or more it opens AllDocsProgressFragment; with none it
 * shows a try-again dialog. pdfFileList holds the full scan result, and the adapter's list pdfList
 * is refilled from it, so search filtering never loses entries.
 */
package org.renvavel.docscanner.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Receives search box changes through onQueryTextChange to filter the list by file name.
 */
public class FiveFragment extends BaseFragment implements SearchView.OnQueryTextListener{

    SearchView searchView;
    /**
     * Complete scan result; search filtering reads from this list, never from pdfList.
     */
    public ArrayList<PdfDirModel> pdfFileList = new ArrayList<>();
    TextView noDataTv;
    private RecyclerView recyclerView;
    /**
     * The list the adapter was built on; row clicks look up their position here.
     */
    ArrayList<PdfDirModel> pdfList = new ArrayList<>();
    public static int imageListSize = 0;
    /**
     * Compared with "yes" on each click to choose how the output PDF is named.
     */
    String isFromDocumentListActivity;
    private PdfListAdapter mAdapter;
    /**
     * Set to true in onResume and false in onPause.
     */
    boolean isInForeground;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.files_listing_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout(view);
        // Cleared before the scan starts; MyAsyncTask replaces its contents when it finishes.
        pdfFileList.clear();
        new MyAsyncTask().execute(1);
    }

    public void initLayout(View view) {
        try {
            imageListSize = getActivity().getIntent().getExtras().getInt("imageListSize");
            isFromDocumentListActivity = getActivity().getIntent().getExtras().getString("isFromDocumentActivity");
            // Clears the shared selection so that a path or name left from an earlier pick is not
            // reused.
            PdfSelectActivity.selectedPdf = "";
            PdfSelectActivity.selectedPdfName = "";
            noDataTv = view.findViewById(R.id.noDataTv);
            searchView = view.findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(this);
            // getting recycler view from xml
            recyclerView = view.findViewById(R.id.recycler_view_pdf);
            // create an empty adapter and add it to the recycler view
            mAdapter = new PdfListAdapter(pdfList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Without a connection the tap stops here, since the conversion needs the
                    // remote service.
                    if (!Utils.isNetworkConnected(getActivity(), true, R.style.AppCompatAlertDialogStyle))
                        return;
                    PdfDirModel pdfDirModel = pdfList.get(position);
                    try {
                        PdfSelectActivity.selectedPdf = pdfDirModel.getFilePath();
                        // Output name: with "yes" it is DocumentsListActivity.key; otherwise the
                        // file name without a trailing .xlsx, so "Budget.xlsx" gives
                        // <filesDir>/PdfFiles/Budget.pdf. The $ anchor removes only the final
                        // extension: "a.xlsx.xlsx" becomes "a.xlsx".
                        if (isFromDocumentListActivity.equals("yes")) {
                            PdfSelectActivity.selectedPdfName = DocumentsListActivity.key;
                        } else {
                            PdfSelectActivity.selectedPdfName = pdfDirModel.getFileName().replaceAll("\\.xlsx$", "");
                        }
                        String destinationFilePath = getActivity().getFilesDir() + "/PdfFiles/"+PdfSelectActivity.selectedPdfName+".pdf";
                        // The loader stays up through both tasks; MyProgressUpdateTask hides it on
                        // either outcome, and onDestroy hides it too.
                        ScanActivity.showLoader("Checking File Content...");
                     new DownloadFilesTask(PdfSelectActivity.selectedPdf,destinationFilePath).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (query.equals("")) {
            pdfList.clear();
            pdfList.addAll(pdfFileList);
        }
        final List<PdfDirModel> filteredModelList = filter(pdfFileList, query);
        mAdapter.animateTo(filteredModelList);
        recyclerView.scrollToPosition(0);
        return true;
    }

    /**
     * Case-insensitive substring match on the file name: "Rep" matches "Q1_report.xlsx". An empty
     * query keeps every entry, since contains("") is true. toLowerCase uses the default locale.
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

    @Override
    public void setTAG(String tag) {
    }

    public void goToMainPage() {
    }

    /**
     * Scans storage off the main thread, then publishes the result and updates the UI in
     * onPostExecute on the main thread.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Void, String> {
        // filled by the scan in the background, handed to pdfFileList on the main thread
        ArrayList<PdfDirModel> foundList = new ArrayList<>();

        @Override
        public String doInBackground(Integer... params) {
            // Starts at the root of external storage and walks the whole tree.
            File startDir = new File(Environment.getExternalStorageDirectory().getPath());
            walkdir(startDir, foundList);
            return "OK";
        }

        @Override
        public void onPostExecute(String result) {
            // The list is replaced here rather than during the walk, so pdfFileList changes only
            // on the main thread.
            pdfFileList.clear();
            pdfFileList.addAll(foundList);
            prepareFileList();
            ScanActivity.hideLoader();
        }
    }

    /**
     * Shows the empty-state message when the scan found nothing, then copies the full list into
     * the adapter's list and redraws.
     */
    public void prepareFileList() {
        if (pdfFileList.size() > 0) {
            noDataTv.setVisibility(View.GONE);
        } else {
            noDataTv.setText("No Xlsx file found in the Phone Storage");
            noDataTv.setVisibility(View.VISIBLE);
        }
        pdfList.clear();
        pdfList.addAll(pdfFileList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScanActivity.hideLoader();
    }

    /**
     * Depth-first recursion that appends each matching file to the given list and returns the same
     * list. Unreadable folders, where listFiles is null, are skipped. The suffix test is
     * case-sensitive, so "A.XLSX" is not listed. Each entry stores the path, name, a formatted
     * size and date from Utils, the raw byte length and the lastModified time in milliseconds.
     */
    public ArrayList<PdfDirModel> walkdir(File dir, ArrayList<PdfDirModel> fileList) {
        new Utils(getActivity());
        String fileExtension = ".xlsx";
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i], fileList);
                } else {
                    if (listFile[i].getName().endsWith(fileExtension)) {
                        PdfDirModel fileModel = new PdfDirModel();
                        fileModel.setFilePath(listFile[i].getAbsolutePath());
                        fileModel.setFileName(listFile[i].getName());
                        fileModel.setFileSize(Utils.fileSize(listFile[i]));
                        fileModel.setDateOfCreation(Utils.splitDate(new Date(listFile[i].lastModified()).toString()));
                        fileModel.setSize(listFile[i].length());
                        fileModel.setDate(listFile[i].lastModified());

                        fileList.add(fileModel);
                    }
                }
            }
        }
        return fileList;
    }


    /**
     * Counts the pages of the file in PdfSelectActivity.selectedPdf in the background. The value
     * given to the constructor is overwritten by the count, and any exception while counting gives
     * 0.
     */
    public class MyProgressUpdateTask extends AsyncTask< Integer, Integer, Integer> {
        int totalPages = 0;
        public MyProgressUpdateTask( int totalPages) {
            this.totalPages = totalPages;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public Integer doInBackground(Integer... params) {
            try {
                PdfUtils pdfUtils = new PdfUtils(getActivity());
                totalPages = pdfUtils.efficientPDFPageCount(new File(PdfSelectActivity.selectedPdf));
            } catch (Exception e) {
                e.printStackTrace();
                totalPages = 0;
            }
            return totalPages;
        }

        @Override
        public void onPostExecute(Integer result) {
            // If the fragment is no longer attached to an activity, no dialog is shown.
            if (getActivity() == null) return;
            // At least one page opens the progress dialog fragment; zero, including a failed
            // count, shows the non-cancelable try-again dialog.
            if (result > 0) {
                AllDocsProgressFragment.newInstance("Some title")
                        .show(getActivity().getSupportFragmentManager(), "fragment_alert");
                ScanActivity.hideLoader();
            } else {
                ScanActivity.hideLoader();
                new MaterialDialog.Builder(getActivity())
                        .content("Please try Again!\nSelected File is Empty or Having some Error in File Reading.")
                        .positiveText(R.string.OK)
                        .cancelable(false)
                        .iconRes(R.drawable.ic_dialog_alert)
                        .positiveColorRes(R.color.ytl_theme_blue_color)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Sends the chosen .xlsx to the conversion API, writes the returned PDF to outputPath, and
     * returns 1 on success and 0 on any API or I/O failure.
     */
    private class DownloadFilesTask extends AsyncTask<Long, Integer, Long> {
        String filePath = "";
        String outputPath = "";
        /**
         * Read from resources when the task is constructed on the main thread, while the activity
         * is still attached.
         */
        String apiKey = getActivity().getResources().getString(R.string.converion_doc_api_key);

        public DownloadFilesTask(String filePath, String outputPath) {
            this.filePath = filePath;
            this.outputPath = outputPath;
        }

        @Override
        public Long doInBackground(Long... params) {

            // Sets the key on the library's shared default client, so it applies to every API
            // instance that uses that client, including the one created next.
            ApiKeyAuth Apikey = (ApiKeyAuth) Configuration.getDefaultApiClient().getAuthentication("Apikey");
            Apikey.setApiKey(apiKey);
            ConvertDocumentApi apiInstance = new ConvertDocumentApi();
            File inputFile = new File(filePath); // File | Input file to perform the operation on.
            try {
                // A blocking network call that returns the whole converted PDF as a byte array.
                byte[] result = apiInstance.convertDocumentXlsxToPdf(inputFile);
                System.out.println(result);
                // FileOutputStream truncates an existing file with this name; if the PdfFiles
                // folder is missing it throws FileNotFoundException, which leads to the 0 result.
                // try-with-resources closes the stream even when the write fails.
                try (DataOutputStream dos= new DataOutputStream(new FileOutputStream(outputPath))) {
                    dos.write(result);
                    dos.flush();
                }
                return 1l;
            } catch (ApiException e) {
                System.err.println("Exception when calling ConvertDocumentApi#convertDocumentDocxToPdf");
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
            return 0l;
        }

        @Override
        public void onPostExecute(Long result) {
            // a failed conversion selects no file: no pages are counted and the try-again dialog shows
            PdfSelectActivity.selectedPdf = result > 0 ? outputPath : "";
            // The page count computed in the background replaces the 1 passed here.
            new MyProgressUpdateTask( 1).execute();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }
    }

}
