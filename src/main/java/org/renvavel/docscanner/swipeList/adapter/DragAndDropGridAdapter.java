/*
 * Binds each path in the static DocumentsListActivity.imagesList to a grid cell showing its
 * 1-based page number, its file size and an uncached Glide thumbnail. It holds no list of its own,
 * so every read, swap and rewrite goes to that shared list. Tapping a thumbnail opens
 * PreviewImageActivity, a long-press asks the drag listener to start a drag, and the count view
 * opens a popup menu. Most menu actions pass the selected path to
 * DocumentsListActivity.toolbarCallback, while "move to position" rebuilds the list itself from a
 * dialog. onItemMove sets itemSwiped during a drag, and the holder's onItemClear uses it to report
 * the new order once, through toolbarUpdateListImagesName, when the cell is released.
 */
package org.renvavel.docscanner.swipeList.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.scanlibrary.Utils;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.PreviewImageActivity;
import org.renvavel.docscanner.swipeList.helper.ItemTouchHelperAdapter;
import org.renvavel.docscanner.swipeList.helper.ItemTouchHelperViewHolder;
import org.renvavel.docscanner.swipeList.helper.OnStartDragListener;

public class DragAndDropGridAdapter extends RecyclerView.Adapter<DragAndDropGridAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Receives long-press drag requests; in the grid fragment this is the fragment itself, which
     * forwards them to its ItemTouchHelper.
     */
    public final OnStartDragListener mDragStartListener;
    Context context;
    /**
     * Set by onItemMove and cleared in onItemClear after the new order has been reported, so a
     * pickup and drop with no move sends no report.
     */
    public boolean itemSwiped = false;


    public DragAndDropGridAdapter(Context context, OnStartDragListener dragListener, ArrayList<String> items) {
        this.context = context;
        mDragStartListener = dragListener;
    }

    /**
     * Moves each item's icon into its title as an inline image, but only when at least one item in
     * the menu has an icon.
     */
    public static void insertMenuItemIcons(Context context, PopupMenu popupMenu) {
        Menu menu = popupMenu.getMenu();
        if (hasIcon(menu)) {
            for (int i = 0; i < menu.size(); i++) {
                insertMenuItemIcon(context, menu.getItem(i));
            }
        }
    }
    /**
     * True as soon as one item has an icon; an empty menu gives false.
     */
    private static boolean hasIcon(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getIcon() != null)
                return true;
        }
        return false;
    }

    /**
     * Items without an icon get a transparent drawable of the same size, so every title gets the
     * same indent and the text lines up.
     */
    private static void insertMenuItemIcon(Context context, MenuItem menuItem) {
        Drawable icon = menuItem.getIcon();
        if (icon == null)
            icon = new ColorDrawable(Color.TRANSPARENT);
        // Bounds are required before the drawable can be drawn inside a span; the size comes from
        // the menu_item_icon_size dimension.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.menu_item_icon_size);
        icon.setBounds(0, 0, iconSize, iconSize);
        ImageSpan imageSpan = new ImageSpan(icon);
        // Seven spaces come before the title; for "Crop" the text becomes seven spaces then
        // "Crop", and the span below replaces the space at index 1 with the icon while the
        // remaining spaces keep a gap before the text.
        String PADDING = "       ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(PADDING + menuItem.getTitle());
        ssb.setSpan(imageSpan, 1, 2, 0);
        menuItem.setTitle(ssb);
        // Clears the item's own icon so only the copy inside the title remains.
        menuItem.setIcon(null);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches the cell itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_drop_list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int position) {

        try {
            // Shows the page number, one more than the position, so position 0 shows "1".
            itemViewHolder.textView.setText("" + (position + 1));
            itemViewHolder.handleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Reads getAdapterPosition at click time rather than the bound position, so
                    // after moves the tap opens the cell's current entry.
                    String key = Utils.splitName(DocumentsListActivity.imagesList.get(itemViewHolder.getAdapterPosition()));
                    Intent intent = new Intent(context, PreviewImageActivity.class);
                    intent.putExtra("selectedPos", itemViewHolder.getAdapterPosition());
                    intent.putExtra("selectedImage", DocumentsListActivity.imagesList.get(itemViewHolder.getAdapterPosition()));
                    intent.putExtra("key", key);
                    context.startActivity(intent);
                }
            });
            // Empty paths get no size text and no thumbnail load.
            if (!DocumentsListActivity.imagesList.get(position).equals("")) {
                File file = new File(DocumentsListActivity.imagesList.get(position));
                itemViewHolder.sizeTv.setText(fileSize(file));

                RequestOptions placeholderOption = new RequestOptions();
                // Both caches are disabled, so each bind decodes the file again and a file
                // rewritten under the same path shows its current content.
                placeholderOption = placeholderOption.diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                Glide.with(context).load(Uri.fromFile(file)).apply(placeholderOption)
                        .into(itemViewHolder.handleView);
            }
            itemViewHolder.handleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Hands the holder to the drag listener; returning false leaves the long-press
                    // unconsumed.
                    mDragStartListener.onStartDrag(itemViewHolder);
                    return false;
                }
            });
            itemViewHolder.count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken when the menu opens and stays fixed for that menu's
                    // actions.
                    showPopupMenu(itemViewHolder.count, itemViewHolder.getAdapterPosition());
                }
            });
            itemViewHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Returning false lets touches continue on to the click and long-click
                    // listeners above.
                    return false;
                }
            });
        } catch (Exception e) {
            // Errors while binding are only logged; the cell keeps whatever was set before the
            // failure.
            e.printStackTrace();
        }
    }

    private String readableFileSize(long size) {
        // Zero or negative sizes are returned as plain bytes, for example "0 B", which also keeps
        // log10 away from zero and negative values.
        if (size <= 0){
            return size + " B";
        }
        String [] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the whole part of log base 1024 of the size; for 1536 bytes
        // log10(1536)/log10(1024) is about 1.06, giving 1, and 1536/1024 = 1.5 is formatted as
        // "1.5 KB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        // The pattern groups thousands and keeps at most two decimals, so 1048576 bytes gives "1
        // MB".
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " "+units[digitGroups];
    }

    private String fileSize(File file){
        return readableFileSize(file.length());
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            if (DocumentsListActivity.imagesList.size() > 1) {
                Collections.swap(DocumentsListActivity.imagesList, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
                // Records that the order changed, so onItemClear reports the list when the cell is
                // dropped.
                itemSwiped = true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public int getItemCount() {
        // Gives zero rows while the shared list is null.
        if (DocumentsListActivity.imagesList != null) {
            return DocumentsListActivity.imagesList.size();
        } else {
            return 0;
        }
    }

    public void showPopupMenu(View view, int pos) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.document_lilsting_menu_floating, popup.getMenu());

        insertMenuItemIcons(context, popup);

        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(pos));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Index into the shared list, fixed when the menu was opened.
         */
        int position;

        public MyMenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            try {
                switch (menuItem.getItemId()) {
                    case R.id.action_edit:
                        DocumentsListActivity.toolbarCallback.toolbarEditClicked(DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    case R.id.action_crop:
                        DocumentsListActivity.toolbarCallback.toolbarCropClicked(DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    case R.id.action_compresss:
                        DocumentsListActivity.toolbarCallback.toolbarCompressImage(DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    case R.id.action_erase:
                        DocumentsListActivity.toolbarCallback.toolbarEraseImage(DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    case R.id.save_to_phone:
                        Toast.makeText(context, "Please choose a folder to save PDF.", Toast.LENGTH_SHORT).show();
                        DocumentsListActivity.toolbarCallback.openDirChooserIntent(DocumentsListActivity.imagesList.get(position) + "");
                        break;
                    case R.id.action_signature:
                        // Stores this page's position in PreviewImageActivity's static field
                        // before the signature callback runs.
                        PreviewImageActivity.selectedPos = position;
                        DocumentsListActivity.toolbarCallback.toolbarSignatureClicked(DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    case R.id.action_share:
                        // Sharing passes the whole list along with the selected path.
                        DocumentsListActivity.toolbarCallback.toolbarShareClicked(DocumentsListActivity.imagesList, DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    case R.id.action_move:
                        DocumentsListActivity.toolbarCallback.toolbarMoveImage(DocumentsListActivity.imagesList.get(position) + "");
                        break;
                    case R.id.action_print:
                        DocumentsListActivity.toolbarCallback.toolbarPrintImage(DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    case R.id.action_move_to_position:
                        // Reuses the pdf_password_layout dialog with its hints changed to ask for
                        // a position.
                        final Dialog dialog = new Dialog(context);
                        dialog.setTitle("Move to Position:");
                        dialog.setContentView(R.layout.pdf_password_layout);
                        TextInputLayout textInputLayout = dialog.findViewById(R.id.folderNameTextInputEt);
                        textInputLayout.setHint("Enter Position Index");
                        final EditText editText = dialog.findViewById(R.id.folderNameEt);
                        editText.setHint("Enter Position Index");
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        InputFilter[] FilterArray = new InputFilter[1];
                        // At most five digits, so the largest input is 99999 and Integer.parseInt
                        // below cannot overflow.
                        FilterArray[0] = new InputFilter.LengthFilter(5);
                        editText.setFilters(FilterArray);

                        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.btBetaSignIn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The input is 1-based: empty input and 0 are rejected, and so is
                                // anything larger than the list size.
                                if (editText.getText().toString().trim().equals("")) {
                                    Toast.makeText(context, "Please enter Position Index", Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(editText.getText().toString().trim()) == 0) {
                                    Toast.makeText(context, "Movement to this index position is not allowed", Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(editText.getText().toString().trim()) > DocumentsListActivity.imagesList.size()) {
                                    Toast.makeText(context, "Max allowed position is " + DocumentsListActivity.imagesList.size(), Toast.LENGTH_SHORT).show();
                                } else {

                                    try {
                                        // Removes the chosen entry, then builds a list of the
                                        // original length: entries before the target index, then
                                        // the chosen entry, then the rest, shifted by one. For
                                        // [A,B,C,D] with A moved to 3, removing A leaves [B,C,D],
                                        // and the loop gives B, C, A, then D.
                                        if (DocumentsListActivity.imagesList.size() > 1) {
                                            int count = DocumentsListActivity.imagesList.size();
                                            String selectedImage = DocumentsListActivity.imagesList.get(position);
                                            DocumentsListActivity.imagesList.remove(position);
                                            ArrayList<String> list = new ArrayList<String>();
                                            for (int i = 0; i < count; i++) {
                                                if (i < Integer.parseInt(editText.getText().toString().trim()) - 1) {
                                                    list.add(DocumentsListActivity.imagesList.get(i));
                                                }
                                                if (i == Integer.parseInt(editText.getText().toString().trim()) - 1) {
                                                    list.add(selectedImage);
                                                }
                                                if (i > Integer.parseInt(editText.getText().toString().trim()) - 1) {
                                                    list.add(DocumentsListActivity.imagesList.get(i - 1));
                                                }
                                            }
                                            // Refills the existing list object instead of
                                            // replacing it, so every holder of the static
                                            // reference sees the new order.
                                            DocumentsListActivity.imagesList.clear();
                                            DocumentsListActivity.imagesList.addAll(list);
                                            notifyDataSetChanged();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Closes the dialog after any accepted index, including when
                                    // the list had a single entry or the rebuild threw.
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                        return true;
                    case R.id.action_delete:
                        DocumentsListActivity.toolbarCallback.toolbarDeleteClicked(DocumentsListActivity.imagesList.get(position) + "");
                        return true;
                    default:
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Finds its views once, so binding only fills them in.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {
        /**
         * Shows the page number.
         */
        public final TextView textView;
        /**
         * Tapping it opens the page's popup menu.
         */
        public final TextView count;
        /**
         * Shows the thumbnail; tapping it opens the preview, and a long-press starts a drag.
         */
        public final ImageView handleView;
        public final TextView sizeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.count);
            sizeTv = itemView.findViewById(R.id.sizeTv);
            textView = itemView.findViewById(R.id.drag_drop_list_item_text);
            handleView = itemView.findViewById(R.id.drag_drop_list_item_handle);
        }

        @Override
        public void onItemSelected() {
            // Turns the held cell light gray; onItemClear restores a transparent background.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Resets the highlight and, if any move happened during this drag, reports the whole
            // list order once and clears the flag.
            itemView.setBackgroundColor(Color.TRANSPARENT);
            if (itemSwiped) {
                DocumentsListActivity.toolbarCallback.toolbarUpdateListImagesName(DocumentsListActivity.imagesList);
                itemSwiped = false;
            }
        }
    }
}
