/*
 * Lists the PDF files stored under one folder of external storage and lets the user filter them by
 * name. onCreate shows a loader and starts a background task. That task walks the folder tree and
 * collects every file ending in ".pdf" into pdfFileList. When it finishes, the main thread copies
 * the results into pdfList, the list the adapter was built with, and hides the loader. Search text
 * then narrows the adapter's items to those whose names contain the query.
 */
package garbedor.document.scanner.converter.Appdata;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scanlibrary.ScanActivity;
import com.scanlibrary.Utils;
import com.ytlcomms.ussp.utils.widget.CustomProgressDialog;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renvavel.docscanner.helper.RecyclerTouchListener;
import org.renvavel.docscanner.model.PdfDirModel;

public class My_Creation_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Empty marker used to reset the static selection fields each time the screen is created.
     */
    String noSelection = "";
    /**
     * Static, so the value is shared with other classes and survives this activity. It is reset in
     * onCreate.
     */
    public static String selectedPdf = "";
    public static String selectedPdfName = "";
    /**
     * Holds every PDF found by the scan, and filtering always starts from this list.
     */
    public ArrayList<PdfDirModel> pdfFileList = new ArrayList();
    /**
     * The list the adapter was constructed with, filled from pdfFileList once the scan ends.
     */
    ArrayList<PdfDirModel> pdfList = new ArrayList();
    TextView noDataTv;
    SearchView searchView;
    private RecyclerView recyclerView;
    private PdfListAdapter1 mAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my__creation_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // ScanActivity's static showLoader and hideLoader work through this dialog, so it is
        // assigned before showLoader is called.
        ScanActivity.mProgressDialog = new CustomProgressDialog(this);
        selectedPdf = noSelection;
        selectedPdfName = noSelection;
        noDataTv = findViewById(R.id.noDataTv);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        recyclerView = findViewById(R.id.recycler_view_pdf);

        mAdapter = new PdfListAdapter1(pdfList);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ScanActivity.showLoader("Please wait...");
        // Clears earlier results before the scan. The task's onPostExecute fills the adapter and
        // hides the loader.
        pdfFileList.clear();
        new MyAsyncTask().execute(1);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, final int position) {

            }
        }));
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
        // For empty text, prepareFileList appends the scan results to pdfList, and the clear and
        // addAll then leave pdfList holding exactly the scanned files.
        if (newText.equals("")) {

            prepareFileList();
            pdfList.clear();
            pdfList.addAll(pdfFileList);

        }

        // The filter runs over the full scan, so removing characters widens the result. An empty
        // query matches every name, because any string contains "". For example, "inv" keeps
        // "Invoice.pdf", since both sides are lowercased.
        mAdapter.animateTo(filter(pdfFileList, newText));
        recyclerView.scrollToPosition(0);

        return true;
    }



    /**
     * Shows the "no data" view only when the scan found nothing. It appends pdfFileList to pdfList
     * without clearing pdfList first.
     */
    public void prepareFileList() {
        try {
            if (pdfFileList.size() > 0) {

                noDataTv.setVisibility(View.GONE);
            } else {
                noDataTv.setVisibility(View.VISIBLE);
            }
            pdfList.addAll(pdfFileList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private List<PdfDirModel> filter(List<PdfDirModel> models, String query) {
        query = query.toLowerCase();

        final List<PdfDirModel> filteredModeList = new ArrayList<>();
        for (PdfDirModel model : models) {
            final String text = model.getFileName().toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }

    /**
     * Depth-first walk. Recursive calls add to the same pdfFileList field, so their return values
     * are not needed. The ".pdf" test is case-sensitive, so "A.PDF" is skipped.
     */
    public ArrayList<PdfDirModel> walkdir(File dir) {
        new Utils(My_Creation_Activity.this);
        PdfDirModel  pdfModel;
        File listFile[] = dir.listFiles();
        // listFiles gives null for a path that is not a readable directory. That case, like an
        // empty folder, adds nothing.
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".pdf")){
                        pdfModel = new PdfDirModel();
                        pdfModel.setFilePath(listFile[i].getAbsolutePath());
                        pdfModel.setFileName(listFile[i].getName());
                        pdfModel.setFileSize(Utils.fileSize(listFile[i]));
                        pdfModel.setDateOfCreation(Utils.splitDate(new Date(listFile[i].lastModified()).toString()));
                        // Raw byte length and modification time are kept alongside the formatted
                        // size and date strings.
                        pdfModel.setSize(listFile[i].length());
                        pdfModel.setDate(listFile[i].lastModified());
                        pdfFileList.add(pdfModel);
                    }

                }

            }
        }
        return pdfFileList;
    }


    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the list
     * views are updated only after the walk is done.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Void , String> {

        @Override
        public String doInBackground(Integer... integers) {
            // The scanned folder is the external storage root joined with Glob.Edit_Folder_name.
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Glob.Edit_Folder_name);
            walkdir(f);

            return "OK";
        }

        @Override
        public void onPostExecute(String s) {
            prepareFileList();
            ScanActivity.hideLoader();
        }
    }
}
