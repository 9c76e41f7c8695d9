package com.sydetia.gridproject_android.app.acty.events.viewbigimage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sydetia.gridproject_android.R;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看一组图片（本地路径或网址），点击图片关闭
 */
public class ViewBigImageActivity extends AppCompatActivity {

    /** 第四个参数（调用方都传null）不使用 */
    public static void startImageList(Context context, int position, ArrayList<String> paths, View sharedView) {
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
        final TextView indexTV = findViewById(R.id.vbi_tv_index);
        ViewPager pager = findViewById(R.id.vbi_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths == null ? 0 : paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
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
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexTV.setText((position + 1) + "/" + paths.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        indexTV.setText((position + 1) + "/" + pager.getAdapter().getCount());
    }
}
