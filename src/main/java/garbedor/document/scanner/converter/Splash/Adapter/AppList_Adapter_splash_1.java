/*
 * Feeds a RecyclerView list of apps from three parallel string lists (links, icon URLs, names)
 * that share one index. Each row shows the name and a Glide-loaded icon, with backgrounds that
 * alternate between two styles by row. Tapping a row sends an ACTION_VIEW intent for that row's
 * link, and a toast is shown if no app can handle it. The row count comes from the link list, so
 * the name and icon lists must hold at least as many entries.
 */
package garbedor.document.scanner.converter.Splash.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import garbedor.document.scanner.converter.R;

import java.util.ArrayList;

public class AppList_Adapter_splash_1 extends RecyclerView.Adapter<AppList_Adapter_splash_1.MyViewHolder> {

    private Context context;

    ArrayList<String> dLink,
            dName, dIcon;

    SparseBooleanArray mSparseBooleanArray;

    /**
     * Arguments come as link, icon, name, which differs from the field declaration order; swapping
     * them shows URLs as names.
     */
    public AppList_Adapter_splash_1(Context context,
                                    ArrayList<String> dLink,
                                    ArrayList<String> dIcon,
                                    ArrayList<String> dName  ) {

        this.context = context;
        this.dLink = dLink;
        this.dName = dName;
        this.dIcon = dIcon;


        mSparseBooleanArray = new SparseBooleanArray(this.dLink.size());

    }

    @Override
    public AppList_Adapter_splash_1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_appstore_splash1, parent, false);
        return new  AppList_Adapter_splash_1.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( AppList_Adapter_splash_1.MyViewHolder holder, final int position) {


        holder.txtname.setText(dName.get(position));
        // Marks the label selected, which a marquee-style TextView needs before it will scroll.
        holder.txtname.setSelected(true);
        Glide.with(context)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imglogo);


        // Even rows (0, 2, …) get border_1/border_11 and odd rows (1, 3, …) get
        // border_2/border_22.
        if (position % 2 == 0) {
            holder.cvApp.setBackgroundResource(R.drawable.app_border_1);
            holder.cv_txt.setBackgroundResource(R.drawable.app_border_11);
        } else {
            holder.cvApp.setBackgroundResource(R.drawable.app_border_2);
            holder.cv_txt.setBackgroundResource(R.drawable.app_border_22);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured at bind time, so the link belongs to the row as last
                // bound.
                Uri uriUrl = Uri.parse(dLink.get(position));

                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                // ActivityNotFoundException means no installed app accepts the link, which is
                // reported instead of crashing.
                try {
                    context.startActivity(launchBrowser);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(context, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Sized by dLink only; a shorter dName or dIcon throws IndexOutOfBoundsException in
        // onBindViewHolder.
        return dLink.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imglogo;
        public TextView txtname;
        public int position;

        LinearLayout cvApp;
        TextView cv_txt;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Read in the constructor, before any binding, so it holds RecyclerView.NO_POSITION
            // rather than the row index.
            position = getAdapterPosition();
            imglogo = itemView.findViewById(R.id.imglogo);
            txtname = itemView.findViewById(R.id.txtname);


            cvApp = itemView.findViewById(R.id.cvApp);
            cv_txt = itemView.findViewById(R.id.cv_txt);

        }
    }
}
