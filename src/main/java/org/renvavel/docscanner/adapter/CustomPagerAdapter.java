/*
 * Feeds a ViewPager with one zoomable PhotoView page per image file path. Glide loads each file
 * when its page is created, and the page view is removed when the pager discards it. The inflated
 * view itself serves as the page's key object, which isViewFromObject compares by identity.
 */
package org.renvavel.docscanner.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<String> imagesList;

    public CustomPagerAdapter(Context context, ArrayList<String> imagesList) {
        mContext = context;
        this.imagesList = imagesList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (imagesList != null && imagesList.size() > 0) {
            return imagesList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated with attachToRoot false and added to the container explicitly after
        // the load is started. Caching is off, so each page decodes its file again.
        View itemView = mLayoutInflater.inflate(R.layout.image_preview_custom_view_adapter, container, false);

        try {
            PhotoView imageView = itemView.findViewById(R.id.photoView);

            Uri uri = Uri.fromFile(new File(imagesList.get(position)));

            Glide.with(mContext).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(imageView);

            container.addView(itemView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of the page layout to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
