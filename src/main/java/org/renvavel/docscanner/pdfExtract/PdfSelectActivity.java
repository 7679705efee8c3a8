/*
 * Walks the whole external storage on a background task for files ending in .pdf and shows them in
 * a searchable list. A tap stores the file's path and target folder name in static fields, shows a
 * loader and counts the pages on a second task. A positive count opens AllDocsProgressFragment,
 * which reads those fields; zero opens an error dialog. pdfFileList keeps every file found, while
 * pdfList is the adapter's list. The loader is ScanActivity's static dialog, replaced here and
 * hidden when tasks end or the activity is destroyed.
 */
package org.renvavel.docscanner.pdfExtract;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.Utils;
import com.ytlcomms.ussp.utils.widget.CustomProgressDialog;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.adapter.PdfListAdapter;
import org.renvavel.docscanner.helper.RecyclerTouchListener;
import org.renvavel.docscanner.model.PdfDirModel;

/**
 * Lists the PDF files of the phone storage; the picked one is imported page by page
 * (AllDocsProgressFragment) and the folder name is returned as NEW_DIR.
 */
public class PdfSelectActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Static so AllDocsProgressFragment can read the picked file. The fields are reset only on a
     * fresh start, so the values survive recreation.
     */
    public static String selectedPdf = "";
    public static String selectedPdfName = "";
    public static int imageListSize;
    String isFromDocumentListActivity;
    public ArrayList<PdfDirModel> pdfFileList = new ArrayList<>();
    ArrayList<PdfDirModel> pdfList = new ArrayList<>();
    TextView noDataTv;
    SearchView searchView;
    private RecyclerView recyclerView;
    private PdfListAdapter mAdapter;
    private MyProgressUpdateTask countTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_select);

        ScanActivity.mProgressDialog = new CustomProgressDialog(this);
        imageListSize = getIntent().getIntExtra("imageListSize", 0);
        // When this extra is "yes", pages go into the folder named by DocumentsListActivity.key
        // instead of a folder named after the PDF.
        isFromDocumentListActivity = getIntent().getStringExtra("isFromDocumentActivity");
        if (savedInstanceState == null) {
            selectedPdf = "";
            selectedPdfName = "";
        }

        noDataTv = findViewById(R.id.noDataTv);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        recyclerView = findViewById(R.id.recycler_view_pdf);
        mAdapter = new PdfListAdapter(pdfList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes pdfList, the list handed to the adapter.
                PdfDirModel pdfDirModel = pdfList.get(position);
                selectedPdf = pdfDirModel.getFilePath();
                if ("yes".equals(isFromDocumentListActivity)) {
                    selectedPdfName = DocumentsListActivity.key;
                } else {
                    // Every occurrence of ".pdf" is removed, so report.pdf gives the folder name
                    // report.
                    selectedPdfName = pdfDirModel.getFileName().replace(".pdf", "");
                }
                ScanActivity.showLoader("Checking File Content...");
                // The page count runs off the main thread, and its result decides whether the
                // import dialog opens.
                countTask = new MyProgressUpdateTask();
                countTask.execute();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The loader stays until MyAsyncTask finishes the storage walk.
        ScanActivity.showLoader("Please wait...");
        // Cleared so a new walk does not add to files already found.
        pdfFileList.clear();
        new MyAsyncTask().execute(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // countTask is non-null only for a count that was started and has not finished, since its
        // onPostExecute clears the field. A count cancelled in onPause is therefore started again
        // when the screen returns.
        if (countTask != null) {
            countTask = new MyProgressUpdateTask();
            countTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countTask != null)
            countTask.cancel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScanActivity.hideLoader();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query first refills pdfList with every file found.
        if (newText.equals("")) {
            pdfList.clear();
            pdfList.addAll(pdfFileList);
        }
        // filter always starts from pdfFileList, so each keystroke searches all files rather than
        // the previous result.
        mAdapter.animateTo(filter(pdfFileList, newText));
        recyclerView.scrollToPosition(0);
        return true;
    }

    private List<PdfDirModel> filter(List<PdfDirModel> models, String query) {
        // The match is a case-insensitive substring test on the file name, so an empty query keeps
        // every model.
        final String lowerCaseQuery = query.toLowerCase();
        final List<PdfDirModel> filteredModelList = new ArrayList<>();
        for (PdfDirModel model : models) {
            if (model.getFileName().toLowerCase().contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    public void prepareFileList() {
        if (pdfFileList.size() > 0) {
            noDataTv.setVisibility(View.GONE);
        } else {
            noDataTv.setText("No Pdf file found in the Phone Storage");
            noDataTv.setVisibility(View.VISIBLE);
        }
        // pdfList is not cleared first; it is filled once, after the walk.
        pdfList.addAll(pdfFileList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Recurses depth-first into every subfolder and appends each file whose name ends in lowercase
     * .pdf to pdfFileList, so names ending in .PDF are not matched. The returned list is that same
     * field, which is why the recursive calls can ignore their results. Folders that listFiles
     * cannot read give null and are skipped.
     */
    public ArrayList<PdfDirModel> walkdir(File dir) {
        new Utils(this);
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i]);
                } else if (listFile[i].getName().endsWith(".pdf")) {
                    PdfDirModel pdfDirModel = new PdfDirModel();
                    pdfDirModel.setFilePath(listFile[i].getAbsolutePath());
                    pdfDirModel.setFileName(listFile[i].getName());
                    pdfDirModel.setFileSize(Utils.fileSize(listFile[i]));
                    pdfDirModel.setDateOfCreation(Utils.splitDate(new Date(listFile[i].lastModified()).toString()));
                    pdfDirModel.setSize(listFile[i].length());
                    pdfDirModel.setDate(listFile[i].lastModified());
                    pdfFileList.add(pdfDirModel);
                }
            }
        }
        return pdfFileList;
    }

    public class MyAsyncTask extends AsyncTask<Integer, Void, String> {
        @Override
        public String doInBackground(Integer... params) {
            // The walk over all of external storage runs here, off the main thread.
            walkdir(new File(Environment.getExternalStorageDirectory().getPath()));
            return "OK";
        }

        @Override
        public void onPostExecute(String result) {
            // prepareFileList runs on the main thread, where the adapter and views may be changed.
            prepareFileList();
            ScanActivity.hideLoader();
        }
    }

    // Counts the pages of the picked PDF before importing them
    public class MyProgressUpdateTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        public Integer doInBackground(Integer... params) {
            return new PdfUtils(PdfSelectActivity.this).efficientPDFPageCount(new File(selectedPdf));
        }

        @Override
        public void onPostExecute(Integer result) {
            // Cleared first so onResume does not start again a count that has already finished.
            countTask = null;
            ScanActivity.hideLoader();
            // Only a positive page count opens the import dialog.
            if (result > 0) {
                AllDocsProgressFragment.newInstance("Some title")
                        .show(getSupportFragmentManager(), "fragment_alert");
            } else {
                new MaterialDialog.Builder(PdfSelectActivity.this)
                        .content("Please try Again!\nSelected File is Empty or Having some Error in File Reading.")
                        .positiveText(R.string.OK)
                        .cancelable(false).iconRes(R.drawable.ic_dialog_alert)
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
}
