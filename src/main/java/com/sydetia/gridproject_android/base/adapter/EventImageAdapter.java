/*
 * Supplies square thumbnails of picked images and videos for a grid. Each BindItem's URI is loaded
 * through Glide with center cropping, and videos get a play icon on top. The screen width is
 * measured once in the constructor and sets the thumbnail size for every cell.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.BindItem;

import java.util.List;

public class EventImageAdapter extends BaseAdapter {
    Context mContext;
    List<BindItem> list;
    LayoutInflater inflater;
    WindowManager windowManager;
    DisplayMetrics displayMetrics;

    public EventImageAdapter(Context mContext, List<BindItem> list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        windowManager = (WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE));
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BindItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(R.layout.event_report_item_gridview_image, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.sdv_image);
        ImageView play = (ImageView) view.findViewById(R.id.video_play_btn);
        // The side length is a quarter of the screen width minus 16 density-scaled pixels. For a
        // 1080-pixel screen at density 3, 1080 / 4 = 270, and 270 minus 48 gives 222 pixels. The
        // quarter uses integer division before the float subtraction.
        imageView.getLayoutParams().height = (int) ((displayMetrics.widthPixels) / 4 - 8 * displayMetrics.density * 2);
        imageView.getLayoutParams().width = (int) ((displayMetrics.widthPixels) / 4 - 8 * displayMetrics.density * 2);
        // RESOURCE caches the decoded, transformed image on disk, so a repeated load skips the
        // crop.
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        BindItem item = getItem(position);
        if (item.isVideo()) {
            play.setVisibility(View.VISIBLE);
        } else {
            play.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(item.getUri())
                .apply(requestOptions)
                .into(imageView);


        return view;
    }

}
