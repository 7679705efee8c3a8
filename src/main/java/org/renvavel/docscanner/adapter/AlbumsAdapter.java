/*
 * Binds a list of Album folders to RecyclerView rows and turns taps on a row into calls on a
 * DeleteFolderListener: opening goes by position, while share, rename, move, save and delete go by
 * album name. The static MainActivity.mainListViewStyle flag picks one of two layouts, both when
 * rows are created and when they are filled. A popup menu from showPopupMenu offers the same
 * actions, with menu icons drawn inside the item titles. Selected rows are tracked by position in
 * a SparseBooleanArray and tinted on bind. animateTo changes the stored list in place toward a new
 * list in remove, add and move passes, notifying the RecyclerView after each step so the change
 * animates.
 */
package org.renvavel.docscanner.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scanlibrary.Utils;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.List;

import org.renvavel.docscanner.MainActivity;
import org.renvavel.docscanner.listener.DeleteFolderListener;
import org.renvavel.docscanner.model.Album;
import org.renvavel.docscanner.swipeList.helper.ItemTouchHelperViewHolder;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {
    public Context mContext;
    /**
     * Held by reference, so addItem, removeItem, moveItem and animateTo change the caller's own
     * list.
     */
    public List<Album> albumList;
    /**
     * Keys are adapter positions at the time of selection; only true entries are kept, so size()
     * is the selection count.
     */
    public SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    private Activity activity;

    /**
     * Receives every row and menu action; the adapter itself opens, renames, moves or deletes
     * nothing.
     */
    DeleteFolderListener deleteFolderListener;

    /**
     * Icons are inlined only when at least one item has one. Then every item gets a span, and
     * items without an icon get a transparent drawable of the same size, so all titles stay
     * aligned.
     */
    private static void insertMenuItemIcons(Context context, PopupMenu popupMenu) {
        Menu menu = popupMenu.getMenu();
        if (hasIcon(menu)) {
            for (int i = 0; i < menu.size(); i++) {
                insertMenuItemIcon(context, menu.getItem(i));
            }
        }
    }

    private static boolean hasIcon(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the icon inside the title text: the drawable is sized to the menu_item_icon_size
     * dimension and placed as an ImageSpan over one character of a leading run of spaces.
     */
    private static void insertMenuItemIcon(Context context, MenuItem menuItem) {

        Drawable icon = menuItem.getIcon();

        if (icon == null) {
            icon = new ColorDrawable(Color.TRANSPARENT);
        }

        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.menu_item_icon_size);

        icon.setBounds(0, 0, iconSize, iconSize);

        ImageSpan imageSpan = new ImageSpan(icon);

        // Add a space placeholder for the icon, before the title.
        String title = "       " + menuItem.getTitle();

        // The span covers index 1 only, the second space, so one space stays before the icon and
        // the remaining spaces separate it from the title.
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // Replace the space placeholder with the icon.
        ssb.setSpan(imageSpan, 1, 2, 0);

        menuItem.setTitle(ssb);
        // Clearing the icon leaves the span as the only place the image is drawn, so it does not
        // appear twice.
        menuItem.setIcon(null);
    }

    public AlbumsAdapter(Context mContext, Activity activity, List<Album> albumList, DeleteFolderListener deleteFolderListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.activity = activity;
        this.deleteFolderListener = deleteFolderListener;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // MyViewHolder looks up the same view ids whichever layout is inflated, and
        // onBindViewHolder reads the same flag to decide how to fill them.
        View itemView = MainActivity.mainListViewStyle ? LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_directory_listing_layout, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.main_layout_listview_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        // Any exception while binding is printed, and the rest of that row's setup is skipped.
        try {
            final Album album = albumList.get(position);
            String split_name = Utils.splitName(album.getName());

            // In the list style, tapping the title or the count opens the popup menu rather than
            // the folder.
            if (MainActivity.mainListViewStyle) {
                myViewHolder.count.setText(album.getNumOfFiles() + " file");
                myViewHolder.title.setText(split_name);

                myViewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu(myViewHolder.overflow, myViewHolder.getAdapterPosition());
                    }
                });

                myViewHolder.count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu(myViewHolder.overflow, myViewHolder.getAdapterPosition());
                    }
                });

            } else {
                // Only the label carries the bold span. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
                // appended count from taking on the bold, so a folder with 3 files shows a bold
                // "Total Files: " followed by a plain 3.
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                spannable.append("Total Files: ", new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append("" + album.getNumOfFiles());
                myViewHolder.count.setText(spannable);

                SpannableStringBuilder spannable1 = new SpannableStringBuilder();
                spannable1.append("Folder Name: ", new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append("" + split_name);
                myViewHolder.title.setText(spannable1);

                // In this style, tapping the title or the count opens the folder, and openFolder
                // gets the holder's position at the moment of the click.
                myViewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFolderListener.openFolder(myViewHolder.getAdapterPosition());
                    }
                });

                myViewHolder.count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFolderListener.openFolder(myViewHolder.getAdapterPosition());
                    }
                });
            }

            // Selected positions get a semi-transparent tint. Others get 0, which is fully
            // transparent and also clears a tint left on a recycled holder.
            myViewHolder.itemView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : 0);

            // An empty thumbnail path falls back to the system gallery placeholder. With disk
            // caching off and the memory cache skipped, each bind decodes the file again, so an
            // image rewritten at the same path is not shown from a cache.
            if (!album.getThumbnail().equals("")) {
                Uri uri = Uri.fromFile(new File(album.getThumbnail()));
                Glide.with(mContext).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(myViewHolder.thumbnail);
            } else {
                myViewHolder.thumbnail.setImageResource(android.R.drawable.gallery_thumb);
            }

            // Listeners read getAdapterPosition when clicked rather than the position passed to
            // this bind, so a row that has shifted after inserts or moves still acts on its
            // current album.
            myViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFolderListener.openFolder(myViewHolder.getAdapterPosition());
                }
            });

            myViewHolder.overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(myViewHolder.overflow, myViewHolder.getAdapterPosition());
                }
            });

            myViewHolder.shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer tied to an item, for example while
                    // it is being removed. The click is then ignored instead of indexing albumList
                    // with -1.
                    if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    deleteFolderListener.shareFolder(albumList.get(myViewHolder.getAdapterPosition()).getName());
                }
            });

            myViewHolder.renameIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    deleteFolderListener.renameFolder(albumList.get(myViewHolder.getAdapterPosition()).getName());
                }
            });

            myViewHolder.saveToPhoneIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    saveToPhone(myViewHolder.getAdapterPosition());
                }
            });

            myViewHolder.moveIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    deleteFolderListener.moveFolder(albumList.get(myViewHolder.getAdapterPosition()).getName());
                }
            });

            myViewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    deleteFolderListener.deleteFolder(albumList.get(myViewHolder.getAdapterPosition()).getName());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same action as the save_to_phone menu item, but without its toast.
     */
    private void saveToPhone(int position) {
        deleteFolderListener.savePdfToPhone(albumList.get(position).getName());
    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view, int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        // Icons are inlined after inflation, because the titles they are merged into come from the
        // inflated menu.
        insertMenuItemIcons(mContext, popup);
        // The listener keeps the position passed in when the menu opens, and every menu action
        // indexes albumList with that value.
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        popup.show();
    }


    @Override
    public int getItemCount() {
        // Both a null list and an empty list report zero rows.
        if (albumList != null && albumList.size() > 0) {
            return albumList.size();
        } else {
            return 0;
        }
    }

    /**
     * SparseBooleanArray.get returns false for an absent key, so an unselected position toggles to
     * selected.
     */
    public void toggleSelection(int pos) {
        selectView(pos, !mSelectedItemsIds.get(pos));
    }

    // Remove selected selections
    public void removeSelection() {
        // The array is replaced rather than cleared, so an array returned earlier by
        // getSelectedIds keeps the old selection. notifyDataSetChanged rebinds every row so that
        // their tints are removed.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Item checked on selection
    public void selectView(int position, boolean value) {

        // False entries are deleted rather than stored, which keeps getSelectedCount equal to the
        // number of selected positions. Rebinding all rows then updates every tint.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    // Get number of selected selection
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    // Return all selected ids
    public SparseBooleanArray getSelectedIds() {
        // Returns the adapter's own array, so later changes made through selectView show up in it
        // until removeSelection replaces it.
        return mSelectedItemsIds;
    }

    /**
     * Holds the views for either layout by their shared ids. onItemSelected and onItemClear
     * overwrite the background that onBindViewHolder set.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView title;
        TextView count;
        public ImageView thumbnail;
        ImageView overflow, shareIv, renameIv, saveToPhoneIv, moveIv, deleteIv;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.thumbnail);
            overflow = view.findViewById(R.id.overflow);

            shareIv = view.findViewById(R.id.shareIv);
            renameIv = view.findViewById(R.id.renameIv);
            saveToPhoneIv = view.findViewById(R.id.saveToPhoneIv);
            moveIv = view.findViewById(R.id.moveIv);
            deleteIv = view.findViewById(R.id.deleteIv);

        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Resetting to transparent also drops any selection tint until the row is bound again.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Fixed when the menu is built, and used as the index into albumList for each action.
         */
        int position;

        public MyMenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Rename, move and delete return true to report the click as handled. Save and share
            // break out and return false, as do unknown ids.
            switch (item.getItemId()) {
                case R.id.save_to_phone:
                    Toast.makeText(mContext, "Please choose a folder to save PDF.", Toast.LENGTH_SHORT).show();
                    deleteFolderListener.savePdfToPhone(albumList.get(position).getName());
                    break;

                case R.id.action_rename:
                    deleteFolderListener.renameFolder(albumList.get(position).getName());
                    return true;

                case R.id.action_move:
                    deleteFolderListener.moveFolder(albumList.get(position).getName());
                    return true;

                case R.id.action_share:
                    deleteFolderListener.shareFolder(albumList.get(position).getName());
                    break;

                case R.id.action_delete:
                    deleteFolderListener.deleteFolder(albumList.get(position).getName());
                    return true;
                default:
            }
            return false;
        }
    }

    /**
     * The order matters. After removals, the list holds only albums that are also in items, so
     * additions can insert at their target index, and the move pass fixes the order. Matching uses
     * List.contains and indexOf, so it follows Album.equals. For old [A,B,C] and new [C,D,A],
     * removal gives [A,C], addition gives [A,D,C], and the moves for targets 2 and 1 give [D,C,A]
     * and then [C,D,A].
     */
    public void animateTo(List<Album> items) {
        applyAndAnimateRemovals(items);
        applyAndAnimateAdditions(items);
        applyAndAnimateMovedItems(items);
    }

    private void applyAndAnimateRemovals(List<Album> newModels) {
        // Walking backwards means that removing index i shifts only entries that were already
        // checked.
        for (int i = albumList.size() - 1; i >= 0; i--) {
            final Album model = albumList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Album> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Album model = newModels.get(i);
            if (!albumList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Album> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Album model = newModels.get(toPosition);
            // The index is looked up again for each target, because earlier moves in this loop
            // shift positions.
            final int fromPosition = albumList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Album removeItem(int position) {
        final Album model = albumList.remove(position);
        // Notifying with the same index right after the change lets the RecyclerView animate only
        // that row.
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Album model) {
        albumList.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition matches what notifyItemMoved reports, so the
        // list and the RecyclerView agree.
        final Album model = albumList.remove(fromPosition);
        albumList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
