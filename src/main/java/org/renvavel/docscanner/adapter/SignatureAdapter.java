/*
 * Shows a list of signature image files in a RecyclerView, one row per file, with a numbered
 * label, the absolute path, the last-modified date, the size and a Glide-loaded thumbnail. Every
 * row action is handed off rather than handled here: taps on the thumbnail, label, path or date,
 * and on the share and delete icons, pass the file's absolute path to the DeleteFolderListener
 * given to the constructor. The adapter keeps the list reference it receives, so the row count
 * always follows that list's current size.
 */
package org.renvavel.docscanner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scanlibrary.Utils;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.renvavel.docscanner.listener.DeleteFolderListener;

public class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.MyViewHolder> {

    /**
     * Row index maps directly to an index in this list, so row order is list order.
     */
    ArrayList<File> signList;
    Context context;
    /**
     * Called without a null check inside every click handler, so it must be non-null by the time a
     * row is tapped.
     */
    DeleteFolderListener deleteFolderListener;

    public SignatureAdapter(Context context, ArrayList<File> signList,DeleteFolderListener deleteFolderListener) {
        this.context =context;
        this.signList =signList;
        this.deleteFolderListener=deleteFolderListener;
    }
    @Override
    public SignatureAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_signature_layout, parent, false);
        return new SignatureAdapter.MyViewHolder(v);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final SignatureAdapter.MyViewHolder holder, final int position) {
        try {
            // Numbering starts at 1 and comes only from the position: position 0 shows "Signature
            // 1" and position 4 shows "Signature 5", whatever the file is called.
            holder.filNameTv.setText("Signature "+(position+1));
            holder.filePathTv.setText(signList.get(position).getAbsolutePath());
            // The file's last-modified millis are wrapped in a Date, and that Date's toString text
            // is what Utils.splitDate receives for display.
            holder.dateOfCreationTv.setText(Utils.splitDate(new Date(signList.get(position).lastModified()).toString()));
            holder.fileSizetv.setText(Utils.fileSize(signList.get(position)));

            // With both disk and memory caching off, a file overwritten at the same path is
            // decoded again on every bind instead of showing a cached image.
            RequestOptions requestOption = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);

            Glide.with(
                    context)
                    .load(Uri.fromFile(signList.get(position)))
                    .apply(requestOption)
                    .into(holder.signImg);

            // The thumbnail, label, path and date views share one action, renameFolder with this
            // row's path, and each handler uses the position captured when the row was bound.
            holder.signImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(signList!=null && signList.size()>0){
                        deleteFolderListener.renameFolder(signList.get(position).getAbsolutePath());
                    }
                }
            });
            holder.filNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(signList!=null && signList.size()>0){
                        deleteFolderListener.renameFolder(signList.get(position).getAbsolutePath());
                    }
                }
            });

            holder.filePathTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(signList!=null && signList.size()>0){
                        deleteFolderListener.renameFolder(signList.get(position).getAbsolutePath());
                    }
                }
            });

            holder.dateOfCreationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(signList!=null && signList.size()>0){
                        deleteFolderListener.renameFolder(signList.get(position).getAbsolutePath());
                    }
                }
            });

            // The share icon sends the same path to shareFolder.
            holder.shareSingIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(signList!=null && signList.size()>0){
                        deleteFolderListener.shareFolder(signList.get(position).getAbsolutePath());
                    }
                }
            });

            // The delete icon only reports the path to deleteFolder; this adapter neither removes
            // the entry from signList nor notifies itself of a change.
            holder.deleteSignaturetvIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(signList!=null && signList.size()>0){
                        deleteFolderListener.deleteFolder(signList.get(position).getAbsolutePath());
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, so a failing row can be left
            // partly filled instead of stopping the list.
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        // signList must be non-null, or the count call throws.
        return signList.size();
    }
    /**
     * Looks up each row's views once per inflation so that onBindViewHolder only sets values on
     * them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView signImg,shareSingIv,deleteSignaturetvIv;
        TextView filNameTv, filePathTv,dateOfCreationTv,fileSizetv;

        MyViewHolder(View itemView) {
            super(itemView);
            shareSingIv = itemView.findViewById(R.id.shareSingIv);
            deleteSignaturetvIv = itemView.findViewById(R.id.deleteSignaturetvIv);
            signImg = itemView.findViewById(R.id.signImg);
            filNameTv = itemView.findViewById(R.id.filNameTv);
            filePathTv = itemView.findViewById(R.id.filePathTv);
            dateOfCreationTv = itemView.findViewById(R.id.dateOfCreationTv);
            fileSizetv = itemView.findViewById(R.id.fileSizetv);

        }
    }
}
