/*
 * Runs as a non-cancelable dialog. onViewCreated counts the pages of the chosen PDF, sizes the
 * circular indicator and starts one background task, which renders page after page through
 * PdfUtils and reports each finished page. The shared cancelTask flag, set by either button or by
 * onDestroy, stops the loop between pages and silences the final callback. On success the hosting
 * activity gets RESULT_OK and is finished; when a page fails, a toast appears and only the dialog
 * closes. The path and name come from PdfSelectActivity's static fields, which must be set before
 * the dialog is shown.
 */
package org.renvavel.docscanner.pdfExtract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import garbedor.document.scanner.converter.R;

import java.io.File;

/**
 * Progress dialog that turns every page of PdfSelectActivity.selectedPdf into a JPEG page
 * of the folder PdfConverter/selectedPdfName and hands that folder back (NEW_DIR).
 */
public class AllDocsProgressFragment extends DialogFragment {

    CircularProgressIndicator progressBar;
    TextView cancelBtn;
    TextView okBtn;
    TextView totalImageCountTv, fileNameTv;
    PdfUtils pdfUtils;
    String path;
    /**
     * Checked before each page and again in onPostExecute; it becomes true once the user leaves
     * the dialog or the fragment is destroyed.
     */
    public boolean cancelTask = false;
    int totalPages = 0;
    MyProgressUpdateTask task;

    public static AllDocsProgressFragment newInstance(String id) {
        AllDocsProgressFragment fragment = new AllDocsProgressFragment();
        Bundle b = new Bundle();
        b.putString("rowId", id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_view, container, false);
        progressBar = view.findViewById(R.id.circular_progress);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog while pages are written; only the
        // two buttons can.
        this.setCancelable(false);
        // The retained instance keeps task across configuration changes, and the null check below
        // then keeps a second task from starting. The new view's indicator restarts at 0 while the
        // running task continues.
        this.setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        totalImageCountTv = view.findViewById(R.id.totalImageCountTv);
        fileNameTv = view.findViewById(R.id.fileNameTv);
        pdfUtils = new PdfUtils(getActivity());
        // Pages go to filesDir/PdfConverter/<selectedPdfName>. When the picker was opened for an
        // existing document, that name is DocumentsListActivity.key, so pages land in that
        // document's folder.
        path = getActivity().getFilesDir() + "/PdfConverter/" + PdfSelectActivity.selectedPdfName;

        cancelBtn = view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTask = true;
                dismiss();
            }
        });

        okBtn = view.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the cancel button: the flag is set before dismiss, so the loop stops
                // after its current page and onPostExecute does not finish the activity.
                cancelTask = true;
                dismiss();
            }
        });

        // The page count is read here on the main thread, although PdfSelectActivity already
        // counted it in the background before showing this dialog.
        totalPages = pdfUtils.efficientPDFPageCount(new File(PdfSelectActivity.selectedPdf));
        fileNameTv.setText(PdfSelectActivity.selectedPdfName);
        totalImageCountTv.setText("Total: " + totalPages + " Pages");
        progressBar.setMaxProgress(totalPages);
        progressBar.setCurrentProgress(0);
        // Cleared before the task starts, so a flag left set by an earlier showing does not stop
        // the loop at once.
        cancelTask = false;
        if (task == null) {
            task = new MyProgressUpdateTask(totalPages);
            task.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed fragment has no activity to report to, so the loop stops after its current
        // page and onPostExecute returns early.
        cancelTask = true;
    }

    /**
     * Renders pages 0 to size - 1 in order on a background thread and publishes how many pages are
     * done.
     */
    class MyProgressUpdateTask extends AsyncTask<Integer, Integer, String> {

        int size = 0;

        public MyProgressUpdateTask(int size) {
            this.size = size;
        }

        @Override
        public String doInBackground(Integer... params) {
            File pdfFile = new File(PdfSelectActivity.selectedPdf);
            for (int i = 0; i < size && !cancelTask; i++) {
                Bitmap bitmap = pdfUtils.getBitmap(pdfFile, i);
                // A false result from createNewImage ends the loop with null, which onPostExecute
                // reports as a read error. Pages written before that are left in the folder.
                if (!pdfUtils.createNewImage(bitmap, i, path))
                    return null;
                // i + 1 is the count of finished pages, so after the last of 12 pages the
                // indicator shows 12 of 12.
                publishProgress(i + 1);
            }
            // This value is also returned when cancelTask stops the loop early, which is why
            // onPostExecute checks the flag first.
            return "Task Completed.";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0], size);
        }

        @Override
        public void onPostExecute(String result) {
            if (cancelTask)
                return;
            if (result == null) {
                Toast.makeText(getActivity(), "Please try Again!\nSelected File is Empty or Having some Error in File Reading.", Toast.LENGTH_LONG).show();
                // dismissAllowingStateLoss avoids an exception if the activity saved its state
                // while the task ran.
                dismissAllowingStateLoss();
                return;
            }
            Intent intent = new Intent();
            // The activity that started PdfSelectActivity reads NEW_DIR to find the folder the
            // pages went into.
            intent.putExtra("NEW_DIR", PdfSelectActivity.selectedPdfName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            dismissAllowingStateLoss();
            getActivity().finish();
        }
    }
}
