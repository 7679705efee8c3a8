/*
 * Displays the scanned page images held in the static DocumentsListActivity.imagesList as
 * RecyclerView rows that can be reordered by dragging, and sends each row's action buttons and
 * popup menu choices to DocumentsListActivity.toolbarCallback. onBindViewHolder fills a row from
 * the file at that list index and wires listeners that capture the bound position; before acting,
 * each action treats a row whose size label reads "Size: 0 B" as a missing image. Drag moves go
 * through onItemMove, which swaps entries in the shared list and raises itemSwiped. The holder's
 * onItemClear then reports the new order through the callback once and lowers the flag. The popup
 * menu built by showPopupMenu is handled by MyMenuItemClickListener, which can also move an image
 * to a typed 1-based position.
 */
package org.renvavel.docscanner.swipeList.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.scanlibrary.Utils;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.PreviewImageActivity;
import org.renvavel.docscanner.swipeList.helper.ItemTouchHelperAdapter;
import org.renvavel.docscanner.swipeList.helper.ItemTouchHelperViewHolder;
import org.renvavel.docscanner.swipeList.helper.OnStartDragListener;

import static org.renvavel.docscanner.DocumentsListActivity.imagesList;

public class DragAndSwipeRecyclerListAdapter extends RecyclerView.Adapter<DragAndSwipeRecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Set by onItemMove when a swap happens, then read and reset by ItemViewHolder.onItemClear. A
     * drag that never swaps anything therefore sends no order update to the callback.
     */
    public boolean itemSwiped = false;
    private final OnStartDragListener mDragStartListener;
    /**
     * Used for toasts, Glide requests, the icon-size dimension lookup, the popup menu and the
     * move-to-position dialog.
     */
    Context context;


    /**
     * The items argument is not kept. Row count and contents always come from the static
     * imagesList, so callers change rows by editing that list and then notifying this adapter.
     */
    public DragAndSwipeRecyclerListAdapter(Context context, OnStartDragListener dragStartListener, ArrayList<String> items) {
        mDragStartListener = dragStartListener;
        this.context = context;
    }

    /**
     * Does nothing unless at least one item has an icon. In that case every item is rewritten, so
     * all titles start after an icon-sized gap and items with and without icons line up.
     */
    public static void insertMenuItemIcons(Context context, PopupMenu popupMenu) {
        Menu menu = popupMenu.getMenu();

        if (hasIcon(menu))
            for (int i = 0; i < menu.size(); i++)
                insertMenuItemIcon(context, menu.getItem(i));
    }

    /**
     * Returns true at the first item with a non-null icon; an empty menu returns false.
     */
    private static boolean hasIcon(Menu menu) {
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getIcon() != null)
                return true;
        return false;
    }

    /**
     * Draws the item's icon inside its title text as an ImageSpan, scaled to the
     * menu_item_icon_size dimension in pixels.
     */
    private static void insertMenuItemIcon(Context context, MenuItem menuItem) {
        Drawable icon = menuItem.getIcon();

        if (icon == null)
            icon = new ColorDrawable(Color.TRANSPARENT); // Add a transparent icon so the title takes the same space
        // Width and height both use this one size, so a non-square drawable is stretched to a
        // square of this many pixels.
        int mPopupMenuItemSize = context.getResources().getDimensionPixelSize(R.dimen.menu_item_icon_size);
        icon.setBounds(0, 0, mPopupMenuItemSize, mPopupMenuItemSize);
        ImageSpan imageSpan = new ImageSpan(icon);

        // Seven spaces: the span takes the place of one of them, and the others leave room around
        // the icon.
        String PADDING = "       ";
        String iconSpace = PADDING + menuItem.getTitle();

        SpannableStringBuilder ssb = new SpannableStringBuilder(iconSpace);
        // Replaces character 1, the second space, with the icon, leaving one space before it and
        // five between it and the title; for example "Crop" becomes a space, the icon, five
        // spaces, then "Crop".
        ssb.setSpan(imageSpan, 1, 2, 0);
        menuItem.setTitle(ssb);

        // After this the drawable lives only in the title span. A second insertMenuItemIcons call
        // on the same menu finds no icons through hasIcon and leaves the titles alone.
        menuItem.setIcon(null);
    }


    /**
     * Inflates a new row from custom_listview_directory_swipe_layout without attaching it to the
     * parent; RecyclerView adds it itself.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_listview_directory_swipe_layout, parent, false);
        return new ItemViewHolder(view);
    }


    /**
     * Fills a row from the entry at position and reattaches every listener. position is captured
     * as a final value, so each listener acts on the index the row had when it was bound, and only
     * a later rebind updates it.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, @SuppressLint("RecyclerView") final int position) {

        // Any exception here is only printed. Fields and listeners not yet set keep whatever the
        // recycled view had before.
        try {
            // The compress bar starts hidden for every bound row, and nothing in this adapter
            // makes it visible again.
            itemViewHolder.compressLl.setVisibility(View.GONE);
            String fileName = Utils.splitImageName(imagesList.get(position));
            String name = Utils.splitImageNameTwo(fileName);
            itemViewHolder.textView.setText(name);
            File imageFile = new File(imagesList.get(position));
            Utils utils = new Utils(context);
            // The size text doubles as the missing-file signal: the action listeners below compare
            // the label to "Size: 0 B" before calling the callback.
            String fileSize = utils.fileSize(imageFile);
            itemViewHolder.count.setText("Size: " + fileSize);
            // Taken from the file's last-modified time, rendered with Date.toString() and then cut
            // by Utils.splitDate. A file that does not exist reports 0, so it shows the epoch
            // date.
            String date = Utils.splitDate(new Date(imageFile.lastModified()).toString());
            itemViewHolder.dateTv.setText("Created On: " + date);
            // Taps on the size label, thumbnail and title all open the preview for this path
            // through toolbarOpenPreiviewPage, passing the bound position along.
            itemViewHolder.count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // A zero-size label, an empty list and a null entry at the captured index
                        // all end in the same toast. An index past the end of the list throws and
                        // is printed by the catch.
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarOpenPreiviewPage(imagesList.get(position) + "", position);
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A view holds only one click listener, so the dateTv listener set further down
            // replaces this one, and a tap on the date opens the popup menu.
            itemViewHolder.dateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarOpenPreiviewPage(imagesList.get(position) + "", position);
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            itemViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarOpenPreiviewPage(imagesList.get(position) + "", position);
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            itemViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarOpenPreiviewPage(imagesList.get(position) + "", position);
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // An empty path skips the load, so the thumbnail keeps whatever the recycled view last
            // showed. A null entry throws here, which skips the listeners below for this bind.
            if (!imagesList.get(position).equals("")) {
                // Both Glide caches are bypassed, so each bind decodes the file from disk, and an
                // image rewritten under the same path shows its current contents.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                Glide.with(context)
                        .load(Uri.fromFile(new File(imagesList.get(position))))
                        .apply(options)
                        .into(itemViewHolder.thumbnail);

            }

            // Sends this path to toolbarCompressImage. The button sits inside compressLl, which
            // binding hides.
            itemViewHolder.compressBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarCompressImage(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the popup menu anchored to the date label for the captured position. The three
            // checks are folded into one test, and any failure gives the same toast.
            itemViewHolder.dateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!itemViewHolder.count.getText().toString().trim().equals("Size: 0 B") && imagesList.size() > 0 && imagesList.get(position) != null) {
                            showPopupMenu(itemViewHolder.dateTv, position);
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // This is a touch listener, not a click listener, so it runs for each MotionEvent
            // delivered to the icon. Returning false leaves the event unconsumed.
            itemViewHolder.compressIv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {
                        if (!itemViewHolder.count.getText().toString().trim().equals("Size: 0 B") && imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarCompressImage(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;

                }
            });

            // Both ACTION_DOWN and ACTION_UP hand this holder to mDragStartListener.onStartDrag.
            // Returning false leaves the event to other handlers.
            itemViewHolder.dragListenerImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN || MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                        mDragStartListener.onStartDrag(itemViewHolder);
                    }
                    return false;
                }
            });

            itemViewHolder.cropIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarCropClicked(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemViewHolder.editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarEditClicked(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemViewHolder.signatureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            // The static index is written before the callback, so it already holds
                            // this row's position when toolbarSignatureClicked runs.
                            PreviewImageActivity.selectedPos = position;
                            DocumentsListActivity.toolbarCallback.toolbarSignatureClicked(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemViewHolder.eraseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarEraseImage(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemViewHolder.shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            // Sharing passes the whole list together with the selected path.
                            DocumentsListActivity.toolbarCallback.toolbarShareClicked(imagesList, imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemViewHolder.moveIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            DocumentsListActivity.toolbarCallback.toolbarMoveImage(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemViewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemViewHolder.count.getText().toString().trim().equals("Size: 0 B")) {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        } else if (imagesList.size() > 0 && imagesList.get(position) != null) {
                            // The adapter does not remove the entry itself; any change to
                            // imagesList and the notification that follows are left to the
                            // callback.
                            DocumentsListActivity.toolbarCallback.toolbarDeleteClicked(imagesList.get(position) + "");
                        } else {
                            Toast.makeText(context, "Image not found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Swaps the two entries in the shared list and reports the move. With zero or one entries it
     * changes nothing but still returns true. It returns false only when the swap throws, for
     * example on an index outside the list.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        try {
            if (imagesList.size() > 1) {
                Collections.swap(imagesList, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
                // Marks that the order changed, so the next onItemClear sends the new list to the
                // callback.
                itemSwiped = true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * A null list reports zero rows instead of throwing.
     */
    @Override
    public int getItemCount() {

        if (imagesList != null) {
            return imagesList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Builds the per-row popup from document_lilsting_menu_floating, moves its icons into the item
     * titles, and binds clicks to a listener that holds pos.
     */
    private void showPopupMenu(View view, int pos) {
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
         * Index captured when the popup was built. Each action reads imagesList at this index at
         * click time, so it gets whatever entry is there at that moment.
         */
        int position;

        public MyMenuItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            try {
                switch (menuItem.getItemId()) {
                    case R.id.action_compresss:
                        DocumentsListActivity.toolbarCallback.toolbarCompressImage(imagesList.get(position) + "");
                        return true;
                    case R.id.action_print:
                        DocumentsListActivity.toolbarCallback.toolbarPrintImage(imagesList.get(position) + "");
                        return true;
                    case R.id.action_erase:
                        DocumentsListActivity.toolbarCallback.toolbarEraseImage(imagesList.get(position) + "");
                        return true;
                    case R.id.action_crop:
                        DocumentsListActivity.toolbarCallback.toolbarCropClicked(imagesList.get(position) + "");
                        return true;
                    case R.id.action_edit:
                        DocumentsListActivity.toolbarCallback.toolbarEditClicked(imagesList.get(position) + "");
                        return true;
                    case R.id.action_delete:
                        DocumentsListActivity.toolbarCallback.toolbarDeleteClicked(imagesList.get(position) + "");
                        return true;
                    case R.id.action_signature:
                        PreviewImageActivity.selectedPos = position;
                        DocumentsListActivity.toolbarCallback.toolbarSignatureClicked(imagesList.get(position) + "");
                        return true;
                    case R.id.action_move:
                        DocumentsListActivity.toolbarCallback.toolbarMoveImage(imagesList.get(position) + "");
                        break;
                    case R.id.save_to_phone:
                        // Shows a hint toast, then asks the callback to open a directory chooser
                        // for this path.
                        Toast.makeText(context, "Please choose a folder to save PDF.", Toast.LENGTH_SHORT).show();
                        DocumentsListActivity.toolbarCallback.openDirChooserIntent(imagesList.get(position) + "");
                        break;
                    case R.id.action_share:
                        DocumentsListActivity.toolbarCallback.toolbarShareClicked(imagesList, imagesList.get(position) + "");
                        return true;
                    case R.id.action_move_to_position: {

                        // Reuses the views of pdf_password_layout to ask for a 1-based target
                        // position.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.pdf_password_layout);
                        dialog.setTitle("Move to Position");

                        TextInputLayout tilFileName = dialog.findViewById(R.id.folderNameTextInputEt);
                        tilFileName.setHint("Enter Position Index");

                        final EditText pos = dialog.findViewById(R.id.folderNameEt);
                        pos.setHint("Enter Position Index");
                        pos.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // Numeric input of at most five characters, so the parsed value, at most
                        // 99999, fits easily in an int.
                        pos.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

                        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Confirm handler: it rejects empty input, 0 and anything above the list
                        // size, so accepted values run from 1 to size.
                        dialog.findViewById(R.id.btBetaSignIn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pos.getText().toString().trim().equals("")) {
                                    Toast.makeText(context, "Please enter Position Index", Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(pos.getText().toString().trim()) == 0) {
                                    Toast.makeText(context, "Movement to this index position is not allowed", Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(pos.getText().toString().trim()) > imagesList.size()) {
                                    Toast.makeText(context, "Max allowed position is " + imagesList.size(), Toast.LENGTH_SHORT).show();
                                } else {

                                    try {
                                        // With a single entry there is nothing to move, and the
                                        // dialog still closes.
                                        if (imagesList.size() > 1) {
                                            int count = imagesList.size();
                                            // After the selected entry is removed, the list holds
                                            // count - 1 items. The loop walks count slots: it
                                            // copies entries before the target, puts the selected
                                            // path at target - 1, and shifts later entries by one.
                                            // Example: [A, B, C, D] with position 0 and input 3
                                            // becomes [B, C, D]; i = 0 and 1 copy B and C, i = 2
                                            // adds A, i = 3 copies get(2) = D, giving [B, C, A,
                                            // D].
                                            String selectedImage = imagesList.get(position);
                                            imagesList.remove(position);
                                            List<String> list = new ArrayList<>();
                                            for (int i = 0; i < count; i++) {

                                                if (i < Integer.parseInt(pos.getText().toString().trim()) - 1) {
                                                    list.add(imagesList.get(i));
                                                }

                                                if (i == Integer.parseInt(pos.getText().toString().trim()) - 1) {
                                                    list.add(selectedImage);
                                                }

                                                if (i > Integer.parseInt(pos.getText().toString().trim()) - 1) {
                                                    list.add(imagesList.get(i - 1));
                                                }
                                            }

                                            // Refilling in place keeps the same list object that
                                            // DocumentsListActivity.imagesList refers to.
                                            // notifyDataSetChanged rebinds every row, so the
                                            // listeners capture the new indices.
                                            imagesList.clear();
                                            imagesList.addAll(list);
                                            notifyDataSetChanged();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Closes the dialog after any accepted input, including when
                                    // the move throws and the error is only printed.
                                    dialog.dismiss();
                                }
                            }
                        });

                        dialog.show();

                        return true;
                    }
                    default:
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Looks up every row view once when the holder is created. If an id is missing from the
     * layout, its field holds null and binding throws into its catch.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView textView;
        public final TextView count;
        public final ImageView thumbnail;
        public final ImageView eraseIv;
        public final ImageView dragListenerImg;
        public final ImageView compressIv;
        public final ImageView cropIv;
        public final ImageView editIv;
        public final ImageView signatureIv;
        public final ImageView shareIv;
        public final ImageView deleteIv;
        public final ImageView moveIv;
        public final TextView dateTv;
        public LinearLayout compressLl;
        public Button compressBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            compressLl = itemView.findViewById(R.id.compressLl);
            compressBtn = itemView.findViewById(R.id.compressBtn);
            dateTv = itemView.findViewById(R.id.dateTv);
            // The title view is looked up with androidx.media.R.id.title, an id from the media
            // library's resources rather than this app's R.
            textView = itemView.findViewById(androidx.media.R.id.title);
            count = itemView.findViewById(R.id.count);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            eraseIv = itemView.findViewById(R.id.eraseIv);
            dragListenerImg = itemView.findViewById(R.id.dragListenerImg);

            compressIv = itemView.findViewById(R.id.compressIv);

            cropIv = itemView.findViewById(R.id.cropIv);

            editIv = itemView.findViewById(R.id.editIv);

            signatureIv = itemView.findViewById(R.id.signatureIv);

            shareIv = itemView.findViewById(R.id.shareIv);

            moveIv = itemView.findViewById(R.id.moveIv);

            deleteIv = itemView.findViewById(R.id.deleteIv);

        }

        /**
         * Highlights the row in light gray; onItemClear restores a transparent background.
         */
        @Override
        public void onItemSelected() {

            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * As an inner class it reads and resets the adapter's itemSwiped. The callback therefore
         * receives the whole reordered list at most once for each run of swaps.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            if (itemSwiped) {
                DocumentsListActivity.toolbarCallback.toolbarUpdateListImagesName(DocumentsListActivity.imagesList);
                itemSwiped = false;
            }
        }
    }

}
