/*
 * Binds a second app-list layout from three parallel string lists of links, icon URLs and names
 * indexed by adapter position. Rows get the name, a Glide-loaded icon and alternating background
 * pairs. A row tap opens its link through an ACTION_VIEW intent and shows a toast when nothing can
 * handle it. Only the link list decides the row count, so the other two lists must be at least
 * that long.
 */
package garbedor.document.scanner.converter.Splash.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import garbedor.document.scanner.converter.R;

import java.util.ArrayList;

public class AppList_Adapter_splash_2 extends RecyclerView.Adapter<AppList_Adapter_splash_2.MyViewHolder> {

    private Context context;

    private ArrayList<String> dLink,
            dName, dIcon;


    /**
     * Arguments are link, icon, name; passing names and icons in field order would swap text and
     * images.
     */
    public AppList_Adapter_splash_2(Context context,
                                    ArrayList<String> dLink,
                                    ArrayList<String> dIcon,
                                    ArrayList<String> dName) {

        this.context = context;
        this.dLink = dLink;
        this.dName = dName;
        this.dIcon = dIcon;
    }

    @Override
    public AppList_Adapter_splash_2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_appstore_splash2, parent, false);
        return new AppList_Adapter_splash_2.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppList_Adapter_splash_2.MyViewHolder holder, final int position) {
        holder.txt_explore_app_name.setText(dName.get(position));
        // Selecting the label lets a marquee-ellipsized name scroll.
        holder.txt_explore_app_name.setSelected(true);
        Glide.with(context)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.img_explore_app_icon);


        // Alternation by parity: row 0 uses border_1/border_11, row 1 border_2/border_22, row 2
        // repeats the first pair.
        if (position % 2 == 0) {
            holder.ivToBack.setBackgroundResource(R.drawable.app_border_1);
            holder.download.setBackgroundResource(R.drawable.app_border_11);
        } else {
            holder.ivToBack.setBackgroundResource(R.drawable.app_border_2);
            holder.download.setBackgroundResource(R.drawable.app_border_22);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link is the one at the bind-time position held by this listener.
                Uri uriUrl = Uri.parse(dLink.get(position));

                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                // Without an app for the link, ActivityNotFoundException is caught and a toast is
                // shown instead.
                try {
                    context.startActivity(launchBrowser);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(context, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }

    @Override
    public int getItemCount() {
        // Row count follows dLink alone, so dName and dIcon must have an entry for every link.
        return dLink.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_explore_app_icon;
        TextView txt_explore_app_name;
        ImageView ivToBack;
        TextView download;
        /**
         * Initialised while the holder is being constructed, so it stays RecyclerView.NO_POSITION
         * and is not the row index.
         */
        int position = getAdapterPosition();


        MyViewHolder(View itemView) {
            super(itemView);
            img_explore_app_icon = itemView.findViewById(R.id.img_explore_app_icon);
            txt_explore_app_name = itemView.findViewById(R.id.txt_explore_app_name);
            ivToBack = itemView.findViewById(R.id.ivToBack);
            download = itemView.findViewById(R.id.download);


        }
    }
}
