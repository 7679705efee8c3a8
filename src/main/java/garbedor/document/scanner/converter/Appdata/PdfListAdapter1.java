/*
 * A RecyclerView adapter that shows document files as rows with a name, a date, a size and an icon
 * picked from the path. Each row has delete and share buttons, and each asks for confirmation in a
 * dialog first. The list given to the constructor is kept by reference and changed in place by
 * deletion and by animateTo. animateTo brings it in line with a new list in three passes
 * (removals, then additions, then moves) and sends a notification for each item. The context field
 * is only set in onCreateViewHolder, so the click handlers and shareImage depend on at least one
 * holder having been created.
 */
package garbedor.document.scanner.converter.Appdata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

import java.io.File;
import java.util.List;

import org.renvavel.docscanner.model.PdfDirModel;

public class PdfListAdapter1 extends RecyclerView.Adapter<PdfListAdapter1.MyViewHolder> {
    /**
     * The caller's list itself, not a copy. Changes made here are visible to whoever passed it in.
     */
    private List<PdfDirModel> pdfList;
    /**
     * Null until the first onCreateViewHolder call. After that it is the parent's context, which
     * the delete handler casts to Activity.
     */
    Context context;

    /**
     * Looks up every row view once, so that binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconIv;
        public TextView filNameTv;
        public TextView dateOfCreationTv;
        public TextView fileSizetv;
        public ImageView pdfshare, pdfprint, pdfdelete;

        public MyViewHolder(View view) {
            super(view);
            iconIv = view.findViewById(R.id.iconIv);
            filNameTv = view.findViewById(R.id.filNameTv);
            dateOfCreationTv = view.findViewById(R.id.dateOfCreationTv);
            fileSizetv = view.findViewById(R.id.fileSizetv);
            pdfshare = view.findViewById(R.id.pdfshare);
            pdfprint = view.findViewById(R.id.pdfprint);
            pdfdelete = view.findViewById(R.id.pdfdelete);
        }
    }


    public PdfListAdapter1(List<PdfDirModel> pdfList) {
        this.pdfList = pdfList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_view_pdf_adapter1, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PdfDirModel pdfDirModel = pdfList.get(position);
        holder.filNameTv.setText(pdfDirModel.getFileName());
        holder.dateOfCreationTv.setText(pdfDirModel.getDateOfCreation());
        holder.fileSizetv.setText(pdfDirModel.getFileSize());


        // These are substring tests on the whole path, so order matters. For example, "a.docx"
        // contains ".doc" and "b.xlsx" contains ".xls", so each longer extension is tested before
        // its prefix. When no branch matches, the ImageView keeps whatever image it had before.
        if (pdfDirModel.getFilePath().contains(".pdf")) {
            holder.iconIv.setImageResource(R.drawable.pdf);
        } else if (pdfDirModel.getFilePath().contains(".docx")) {
            holder.iconIv.setImageResource(R.drawable.docx_icon);
        } else if (pdfDirModel.getFilePath().contains(".doc")) {
            holder.iconIv.setImageResource(R.drawable.doc_icon);
        } else if (pdfDirModel.getFilePath().contains(".xlsx")) {
            holder.iconIv.setImageResource(R.drawable.xlsx_icon);
        } else if (pdfDirModel.getFilePath().contains(".xls")) {
            holder.iconIv.setImageResource(R.drawable.xls_icon);
        } else if (pdfDirModel.getFilePath().contains(".pptx")) {
            holder.iconIv.setImageResource(R.drawable.pptx);
        } else if (pdfDirModel.getFilePath().contains(".ppt")) {
            holder.iconIv.setImageResource(R.drawable.ppt_icon);
        }


        holder.pdfdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Delete", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                // set title
                alertDialogBuilder.setTitle("Delete");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Do You Want to Delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                // The position is read when the button is tapped, not when the row
                                // was bound, so rows that moved since binding still resolve to the
                                // right entry. A file that no longer exists on disk is still
                                // removed from the list.
                                File file = new File(pdfList.get(holder.getAdapterPosition()).getFilePath());
                                // Only an existing file that fails to delete stops the handler.
                                // The list then stays unchanged.
                                if (file.exists() && !file.delete()) {
                                    Toast.makeText(context, "Deletion of file failed!", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The list has not changed since the read above, so this position
                                // still points at the same entry.
                                pdfList.remove(holder.getAdapterPosition());

                                notifyDataSetChanged();
                                if (pdfList.size() == 0) {
                                    Toast.makeText(context, "No Image Found..", Toast.LENGTH_LONG).show();
                                }

                                // The creation screen is restarted and the current one finished.
                                // This requires the context captured in onCreateViewHolder to be
                                // an Activity.
                                context.startActivity(new Intent(context, My_Creation_Activity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

            }
        });


        holder.pdfshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                // set title
                alertDialogBuilder.setTitle("Share");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Do You Want to Share ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The share text combines two Glob values. The file path is looked
                                // up from the row's current adapter position.
                                shareImage(Glob.app_name + " Created By : " + Glob.app_link, pdfList.get(holder.getAdapterPosition()).getFilePath());
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

            }
        });


    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }


    /**
     * Scans the file first so the media store returns a content Uri, then builds the send intent
     * inside the scan callback.
     */
    public void shareImage(final String shareText, String imageFilePath) {
        MediaScannerConnection.scanFile(context, new String[]{imageFilePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is application/pdf for every file, whatever its extension.
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // The Uri is null when the scan fails. The intent then carries no stream.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    }
                });
    }


    /**
     * Walks backwards, so removing index i does not shift entries that have not been visited yet.
     * Matching uses PdfDirModel equality through contains.
     */
    private void applyAndAnimateRemovals(List<PdfDirModel> newModels) {
        for (int i = pdfList.size() - 1; i >= 0; i--) {
            final PdfDirModel model = pdfList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }


    /**
     * Runs after the removals, when pdfList holds only models that are also in newModels and in
     * their order. Inserting each missing model at its index in newModels then puts it in place.
     * For example, [A,C] against [A,B,C] inserts B at 1.
     */
    private void applyAndAnimateAdditions(List<PdfDirModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final PdfDirModel model = newModels.get(i);
            if (!pdfList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Goes from the last target position down to 0. Each model is moved from the index where
     * indexOf finds it now. If there are duplicates, the first equal entry is the one used.
     */
    private void applyAndAnimateMovedItems(List<PdfDirModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final PdfDirModel model = newModels.get(toPosition);
            final int fromPosition = pdfList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes the entry, sends a single-item removal notification and returns the removed model.
     */
    public PdfDirModel removeItem(int position) {
        final PdfDirModel model = pdfList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, PdfDirModel model) {
        pdfList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removes the entry and adds it back at toPosition in the shifted list. The notification
     * reports the same two indices.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final PdfDirModel model = pdfList.remove(fromPosition);
        pdfList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * The order is required: removals first so the addition indices line up, then additions, then
     * moves to fix the order of the items that remain.
     */
    public void animateTo(List<PdfDirModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

}
