/*
 * Shows a progress dialog that cannot be cancelled while a background task saves each image path
 * in MainActivity.imagePathList as a JPEG into a newly created folder under the app's files
 * directory. onViewCreated builds a timestamp and the folder path, creates the folder, wires the
 * buttons, swallows the back key and then starts the task. The task reports progress after each
 * image. Either button sets cancelTask, which stops the loop and skips the final refresh. On a
 * normal finish, MainActivity is told to refresh using the folder name rebuilt from the same
 * timestamp, and the dialog dismisses itself.
 */
package org.renvavel.docscanner.multiple_images;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

import com.scanlibrary.utils.BitmapUtils;
import com.scanlibrary.utils.Common;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.renvavel.docscanner.MainActivity;
import org.renvavel.docscanner.helper.SaveImageUtils;
import org.renvavel.docscanner.pdfExtract.PdfSelectActivity;
import org.renvavel.docscanner.pdfExtract.PdfUtils;

public class MulitpleImageDialog extends DialogFragment {

    public final String TAG = MainActivity.class.getSimpleName();
    CircularProgressIndicator progressBar;
    TextView cancelBtn;
    PdfUtils pdfUtils;
    String path;
    String timeStamp;
    /**
     * This flag is written by the buttons on the UI thread and read by the background loop after
     * each image, and again by onPostExecute.
     */
    public boolean cancelTask = false;
    int totalPages = 0;
    TextView okBtn;
    TextView totalImageCountTv, fileNameTv;

    /**
     * Stores the id in the fragment's arguments under the key "rowId".
     */
    public static MulitpleImageDialog newInstance(String id) {
        MulitpleImageDialog fragment = new MulitpleImageDialog();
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
        // With this off, tapping outside the dialog or pressing back will not close it, so only
        // the two buttons dismiss it.
        this.setCancelable(false);

        return view;
    }

    /**
     * mkdir creates only the last path segment, so the PdfConverter parent must already exist; the
     * result of mkdir is not checked.
     */
    private void createDir(String path) {
        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.mkdir();
            Log.i("", "Created a new directory for PDF");
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        totalImageCountTv = view.findViewById(R.id.totalImageCountTv);
        fileNameTv = view.findViewById(R.id.fileNameTv);
        pdfUtils = new PdfUtils(getActivity());

        Date curDate = Calendar.getInstance().getTime();
        int month = BitmapUtils.getMonth(curDate);
        int day = BitmapUtils.getDay(curDate);
        DateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = format.format(curDate).replace(":", "");
        // Month, day and HHmmss are joined with no separators. If getMonth gives 3 and getDay
        // gives 7 at 14:05:09, the timestamp is "37140509".
        timeStamp = month + "" + day + "" + time;
        // This folder name must match the one onPostExecute passes to refreshPage, which rebuilds
        // it from the same newDirectoryName and timeStamp.
        path = getActivity().getFilesDir() + "/PdfConverter" +
                "/New Doc " + Common.newDirectoryName + " " + month + "" + day + "" + time;
        createDir(path);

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

                cancelTask = true;
                dismiss();
            }
        });


        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The view takes focus so that this listener receives keys; releasing back is consumed,
        // and every other key passes through.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        return true;
                    }
                }

                return false;
            }
        });


        startBackgroundTask();

    }

    private void startBackgroundTask() {


        totalImageCountTv.setText("Total: " + MainActivity.imagePathList.size() + " Pages");
        progressBar.setMaxProgress(totalPages);
        progressBar.setCurrentProgress(0);
        cancelTask = false;
        // The count is taken when the task starts and is later used as the progress maximum.
        new MyProgressUpdateTask(MainActivity.imagePathList.size()).execute();


    }

    class MyProgressUpdateTask extends AsyncTask<Integer, Integer, String> {

        int size = 0;


        public MyProgressUpdateTask(int size) {
            this.size = size;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Integer... params) {

            try {


                for (int i = 0; i < MainActivity.imagePathList.size(); i++) {

                    Date curDate = Calendar.getInstance().getTime();
                    int month = BitmapUtils.getMonth(curDate);
                    int day = BitmapUtils.getDay(curDate);
                    DateFormat format = new SimpleDateFormat("HH:mm:ss");
                    String time = format.format(curDate).replace(":", "");

                    String imageFIle;
                    // When imageListSize is positive, the name uses the list size plus one
                    // followed by the time. For 4 images at 14:05:09 this gives
                    // "IMG_5140509.jpeg".
                    if (PdfSelectActivity.imageListSize > 0) {
                        int imageCount=MainActivity.imagePathList.size() + 1;
                        imageFIle = "IMG_" + imageCount + time + ".jpeg";
                    } else {
                        imageFIle = "IMG_" + month + day + "" + time + ".jpeg";
                    }


                    String imageFilePath = path + "/" + imageFIle;

                    SaveImageUtils saveImageUtils = new SaveImageUtils(getActivity());

                    saveImageUtils.saveMulitpleImage(MainActivity.imagePathList.get(i),
                            com.scanlibrary.utils.Common.pdfQuality, imageFIle, imageFilePath);

                    try {
                        // Reporting i + 1 means the bar reads 1 of size after the first image is
                        // saved.
                        publishProgress(i + 1);

                        // Sleep for a second to show the progress slowly.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Cancellation is checked only after a save and the sleep, so one more image
                    // may be written after a button is pressed.
                    if (cancelTask)
                        break;

                }


            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute treats any result other than this exact "Task Completed." string
                // as an error.
                return "Task Failed.";
            }


            return "Task Completed.";
        }

        @Override
        public void onPostExecute(String result) {

            try {

                // On cancel nothing happens here, because the button has already dismissed the
                // dialog.
                if (cancelTask) {

                } else {

                    // A failed run still refreshes MainActivity and dismisses the dialog after
                    // showing the toast. The cast requires the host activity to be a MainActivity.
                    if (!result.equals("Task Completed.")) {
                        Toast.makeText(getActivity(), "Error found, Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                    ((MainActivity) getActivity()).refreshPage("New Doc " + com.scanlibrary.utils.Common.newDirectoryName +
                            " " + timeStamp);
                    dismiss();

                }


            } catch (Exception e) {
                // An exception here, such as a failed cast or a detached activity, is only
                // printed.
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

            // Sets the current value and the maximum together, with the maximum being the image
            // count captured at start.
            progressBar.setProgress(values[0], size);

        }
    }


}
