package com.sydetia.gridproject_android.app.acty.events.viewbigimage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sydetia.gridproject_android.R;

import java.util.ArrayList;

/**
 * Shows pictures (paths or URLs) full screen, one a page, starting at the one tapped; a tap
 * closes it.
 */
public class ViewBigImageActivity extends AppCompatActivity {

    /** Opens the pictures at position; every caller passes null as the last argument. */
    public static void startImageList(Context context, int position, ArrayList<String> paths, ArrayList<String> unused) {
        Intent intent = new Intent(context, ViewBigImageActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("paths", paths);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_big_image);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ViewBigImageActivity.this);
                Glide.with(ViewBigImageActivity.this).load(paths.get(position)).into(image);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
