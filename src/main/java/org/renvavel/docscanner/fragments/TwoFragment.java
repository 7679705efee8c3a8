/*
 * Lists each .docx file found under external storage, lets the user filter the list by name, and
 * on a tap converts the chosen file to PDF through a remote conversion API, then counts its pages.
 * When the view is created, a background task walks the storage tree into pdfFileList, which holds
 * the full result, and copies it into pdfList, the list the adapter shows. Search queries always
 * filter the full pdfFileList and hand the matches to the adapter. A tap chains two tasks:
 * DownloadFilesTask writes the converted PDF into the app's PdfFiles folder and sets
 * PdfSelectActivity.selectedPdf, then MyProgressUpdateTask counts that file's pages and opens
 * either the progress dialog or a try-again dialog. The static selectedPdf and selectedPdfName
 * fields are the state this screen shares with the rest of the extraction flow.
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

public class TwoFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    /**
     * Set true in onResume and false in onPause.
     */
    boolean isInForeground;
    private RecyclerView recyclerView;
    private PdfListAdapter mAdapter;
    /**
     * Full scan result and the source every search filters from; it is replaced only when a scan
     * finishes.
     */
    public ArrayList<PdfDirModel> pdfFileList = new ArrayList<>();
    /**
     * Backing list handed to the adapter, so tap positions index into this list, not into
     * pdfFileList.
     */
    ArrayList<PdfDirModel> pdfList = new ArrayList<>();
    TextView noDataTv;
    SearchView searchView;
    /**
     * Compared with "yes" on each tap to choose where the output PDF's name comes from.
     */
    String isFromDocumentListActivity;
    /**
     * Read from the launching intent's extras; Bundle.getInt gives 0 when the key is absent.
     */
    public static int  imageListSize=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.files_listing_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout(view);
        // Cleared before the scan starts so an empty list shows until the background task replaces
        // its contents.
        pdfFileList.clear();
        new MyAsyncTask().execute(1);
    }

    public void initLayout(View view){
        try {
            // The launching intent must carry extras; without them this line throws and the catch
            // at the end skips the rest of the setup, including the adapter and the tap listener.
            imageListSize   =  getActivity().getIntent().getExtras().getInt("imageListSize");
            isFromDocumentListActivity = getActivity().getIntent().getExtras().getString("isFromDocumentActivity");
            // Clears any earlier selection so a previous pick cannot be converted or counted in
            // this session.
            PdfSelectActivity.selectedPdf = "";
            PdfSelectActivity.selectedPdfName="";
            noDataTv = view.findViewById(R.id.noDataTv);
            searchView = view.findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(this);
            recyclerView = view.findViewById(R.id.recycler_view_pdf);
            mAdapter = new PdfListAdapter(pdfList);
            recyclerView.setHasFixedSize(true);
            // vertical RecyclerView
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                    // Conversion needs the network, so when the check fails the tap goes no
                    // further.
                    if(Utils.isNetworkConnected(getActivity(),true , R.style.AppCompatAlertDialogStyle)) {

                        PdfDirModel pdfDirModel = pdfList.get(position);

                        try {
                            PdfSelectActivity.selectedPdf = pdfDirModel.getFilePath();
                            // If the intent carried no isFromDocumentActivity extra this
                            // comparison throws, the catch below logs it, and no conversion
                            // starts.
                            if(isFromDocumentListActivity.equals("yes")){
                                PdfSelectActivity.selectedPdfName = DocumentsListActivity.key;
                            }else {
                                // Only a trailing ".docx" is stripped, so "report.docx" becomes
                                // "report" and the output path becomes
                                // <filesDir>/PdfFiles/report.pdf.
                                PdfSelectActivity.selectedPdfName = pdfDirModel.getFileName().replaceAll("\\.docx$", "");
                            }

                            String outputFile = getActivity().getFilesDir()+"/PdfFiles/"+PdfSelectActivity.selectedPdfName+".pdf";
                            // The loader stays up through both background tasks and is hidden in
                            // MyProgressUpdateTask.onPostExecute.
                            ScanActivity.showLoader("Checking File Content...");
                            new DownloadFilesTask(PdfSelectActivity.selectedPdf,outputFile).execute();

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
    public void setTAG(String tag) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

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
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // An empty query first restores the full list into pdfList; filter("") then matches every
        // name, because contains("") is always true.
        if(query.equals(""))
        {
            pdfList.clear();
            pdfList.addAll(pdfFileList);
        }

        // Filtering always starts from the full pdfFileList, so deleting characters widens the
        // results again.
        final List<PdfDirModel> filteredModelList = filter(pdfFileList, query);
        mAdapter.animateTo(filteredModelList);
        recyclerView.scrollToPosition(0);

        return true;
    }

    /**
     * Case-insensitive substring match on the file name, keeping scan order; for example "Rep"
     * matches "annual_report.docx" but not "notes.docx".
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
     * Scans storage off the main thread; the Integer argument passed to execute is not read.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Void, String> {
        // filled by the scan in the background, handed to pdfFileList on the main thread
        ArrayList<PdfDirModel> foundList = new ArrayList<>();


        public MyAsyncTask() {
        }

        @Override
        public String doInBackground(Integer... params) {
            // The walk starts at the external storage root and recurses into every readable
            // folder, so on a full device it can take a long time.
            File dir = new File(Environment.getExternalStorageDirectory().getPath());
            walkdir(dir, foundList);
            return "OK";
        }

        @Override
        public void onPostExecute(String result) {
            pdfFileList.clear();
            pdfFileList.addAll(foundList);
            prepareFileList();
            ScanActivity.hideLoader();
        }
    }

    /**
     * Shows the empty-state text when the scan found nothing, then copies the full list into the
     * displayed list and redraws the whole adapter.
     */
    public void prepareFileList() {

        if(pdfFileList.size()>0){
            noDataTv.setVisibility(View.GONE);
        }else {
            noDataTv.setText("No Docx file found in the Phone Storage");
            noDataTv.setVisibility(View.VISIBLE);
        }
        pdfList.clear();
        pdfList.addAll(pdfFileList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the shared loader so it does not outlive this fragment when a task is still
        // running.
        ScanActivity.hideLoader();
    }

    /**
     * Depth-first walk that appends each file ending in ".docx" to fileList and returns that same
     * list. A folder that cannot be listed gives null from listFiles and is skipped. The suffix
     * check is case-sensitive, so "A.DOCX" is not matched.
     */
    public ArrayList<PdfDirModel> walkdir(File dir, ArrayList<PdfDirModel> fileList) {

        Utils utils = new Utils(getActivity());
        File[] listFile = dir.listFiles();
        Date date;
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i], fileList);
                } else {

                    if ((listFile[i].getName().endsWith(".docx"))) {

                        PdfDirModel pdfDirModel = new PdfDirModel();
                        pdfDirModel.setFilePath(listFile[i].getAbsolutePath());
                        pdfDirModel.setFileName(listFile[i].getName());
                        pdfDirModel.setFileSize(utils.fileSize(listFile[i]));
                        date = new Date(listFile[i].lastModified());
                        // The modified time is stored twice: as display text built by splitDate
                        // from Date.toString, and in raw milliseconds through setDate.
                        pdfDirModel.setDateOfCreation(utils.splitDate(date.toString()));
                        pdfDirModel.setSize(listFile[i].length());
                        pdfDirModel.setDate(listFile[i].lastModified());
                        fileList.add(pdfDirModel);

                    }
                }
            }
        }
        return fileList;
    }


    private class DownloadFilesTask extends AsyncTask<Long, Integer, Long> {
        String filePath = "";
        String outputPath = "";
        /**
         * The field initializer runs when the task is constructed on the main thread, so the
         * fragment must still be attached to its activity at that point.
         */
        String apiKey = getActivity().getResources().getString(R.string.converion_doc_api_key);

        public DownloadFilesTask(String filePath, String outputPath) {
            this.filePath = filePath;
            this.outputPath = outputPath;
        }

        @Override
        public Long doInBackground(Long... params) {
            try {
                // The key is set on the default API client's "Apikey" authentication, which the
                // ConvertDocumentApi built on the next line uses.
                ApiKeyAuth Apikey = (ApiKeyAuth) Configuration.getDefaultApiClient().getAuthentication("Apikey");
                Apikey.setApiKey(apiKey);
                ConvertDocumentApi apiInstance = new ConvertDocumentApi();
                File inputFile = new File(filePath); // File | Input file to perform the operation on.
                try {
                    // Uploads the whole .docx file and receives the converted PDF as bytes.
                    byte[] result = apiInstance.convertDocumentDocxToPdf(inputFile);
                    System.out.println(result);

                    // try-with-resources closes the stream even when the write fails; an
                    // IOException goes to the outer catch and the task returns 0.
                    try (DataOutputStream wr = new DataOutputStream(new FileOutputStream(outputPath))) {
                        wr.write(result);
                        wr.flush();
                    }
                    // 1 marks success, and the 0 at the end marks any failure; onPostExecute only
                    // checks whether the result is above zero.
                    return 1l;

                } catch (ApiException e) {
                    System.err.println("Exception when calling ConvertDocumentApi#convertDocumentDocxToPdf");
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0l;
        }

        public void onProgressUpdate(Integer... progress) {
        }

        public void onPostExecute(Long result) {

            // a failed conversion selects no file: no pages are counted and the try-again dialog shows
            PdfSelectActivity.selectedPdf = result > 0 ? outputPath : "";
            // The 1 passed in is only an initial value; doInBackground replaces it with the real
            // page count.
            new MyProgressUpdateTask(1).execute();
        }
    }


    /**
     * Counts the pages of PdfSelectActivity.selectedPdf in the background and then chooses which
     * dialog to show.
     */
    public class  MyProgressUpdateTask extends AsyncTask<Integer, Integer, Integer> {
        int totalPages = 0;
        public MyProgressUpdateTask(int totalPages){
            this.totalPages = totalPages;
        }
        @Override
        public void onPreExecute() {

        }

        @Override
        public Integer doInBackground(Integer... param) {
            try {
                PdfUtils pdfUtils = new PdfUtils(getActivity());
                // Any exception during counting, including one caused by the empty selection left
                // after a failed conversion, is treated as zero pages.
                totalPages = pdfUtils.efficientPDFPageCount(new File(PdfSelectActivity.selectedPdf));
            }catch (Exception e){
                e.printStackTrace();
                totalPages = 0;
            }
            return totalPages;
        }


        @Override
        public void onPostExecute(Integer result) {
            try {
                // A positive page count opens the progress dialog; zero or fewer opens the
                // try-again dialog. The loader is hidden in both branches.
                if(result>0){
                    AllDocsProgressFragment alertDialog = AllDocsProgressFragment.newInstance("Some title");
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert");
                    ScanActivity.hideLoader();
                }else {
                    ScanActivity.hideLoader();
                    new MaterialDialog.Builder(getActivity())
                            .content("Please try Again!\n" +
                                    "Selected File is Empty or Having some Error in File Reading.")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .iconRes(R.drawable.ic_dialog_alert)
                            .positiveColorRes(R.color.ytl_theme_blue_color)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }
}
