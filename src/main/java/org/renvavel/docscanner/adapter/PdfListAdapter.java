/*
 * Shows file entries in a RecyclerView. Each row lists the name, path, creation date and size from
 * a PdfDirModel, plus an icon picked from the file extension. animateTo updates the stored list
 * toward a new list in remove, add and move passes, notifying the RecyclerView after each change
 * so that it animates.
 */
package org.renvavel.docscanner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garbedor.document.scanner.converter.R;

import java.util.List;

import org.renvavel.docscanner.model.PdfDirModel;

public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.MyViewHolder> {
    /**
     * Stored by reference, so animateTo and the add, remove and move methods change the caller's
     * list.
     */
    private List<PdfDirModel> pdfList;

    public PdfListAdapter(List<PdfDirModel> pdfList) {
        this.pdfList = pdfList;
    }

    @Override
    public PdfListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_pdf_adapter, parent, false);
        return new PdfListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        PdfDirModel pdfDirModel = pdfList.get(position);
        holder.filNameTv.setText(pdfDirModel.getFileName());
        holder.filePathTv.setText(pdfDirModel.getFilePath());
        holder.dateOfCreationTv.setText(pdfDirModel.getDateOfCreation());
        holder.fileSizetv.setText(pdfDirModel.getFileSize());

        // contains matches anywhere in the path, so the longer extensions are tested first:
        // ".docx" contains ".doc", ".xlsx" contains ".xls" and ".pptx" contains ".ppt". For
        // example, "a.docx" stops at the docx branch. A path containing ".pdf" anywhere takes the
        // first branch before any other check.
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
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView filNameTv, filePathTv, dateOfCreationTv, fileSizetv;
        public ImageView iconIv;

        public MyViewHolder(View view) {
            super(view);
            iconIv = view.findViewById(R.id.iconIv);
            filNameTv = view.findViewById(R.id.filNameTv);
            filePathTv = view.findViewById(R.id.filePathTv);
            dateOfCreationTv = view.findViewById(R.id.dateOfCreationTv);
            fileSizetv = view.findViewById(R.id.fileSizetv);
        }
    }


    /**
     * Matching uses List.contains and indexOf, so it follows PdfDirModel.equals. Removals run
     * first, so additions insert at their target index and the move pass settles the order. For
     * old [A,B,C] and new [B,D], removal gives [B], addition puts D at 1 to give [B,D], and no
     * moves are needed.
     */
    public void animateTo(List<PdfDirModel> items) {
        applyAndAnimateRemovals(items);
        applyAndAnimateAdditions(items);
        applyAndAnimateMovedItems(items);
    }

    private void applyAndAnimateRemovals(List<PdfDirModel> newModels) {
        // Walking backwards means that removing index i shifts only entries that were already
        // checked.
        for (int i = pdfList.size() - 1; i >= 0; i--) {
            final PdfDirModel model = pdfList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<PdfDirModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final PdfDirModel model = newModels.get(i);
            if (!pdfList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<PdfDirModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final PdfDirModel model = newModels.get(toPosition);
            // The index is looked up again for each target, because earlier moves shift positions;
            // models already at their target are left alone.
            final int fromPosition = pdfList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public PdfDirModel removeItem(int position) {
        final PdfDirModel model = pdfList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, PdfDirModel model) {
        pdfList.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition matches what notifyItemMoved reports, keeping
        // the list and the RecyclerView in step.
        final PdfDirModel model = pdfList.remove(fromPosition);
        pdfList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
