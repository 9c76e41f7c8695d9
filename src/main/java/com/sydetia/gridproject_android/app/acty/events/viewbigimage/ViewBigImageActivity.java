package com.sydetia.gridproject_android.app.acty.events.viewbigimage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sydetia.gridproject_android.R;
import com.zalritra.common.base.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览图片（本地路径或网络地址），点击图片关闭
 */
public class ViewBigImageActivity extends BaseActivity {

    /**
     * @param position 首先显示的图片
     * @param paths    图片路径或地址
     * @param names    图片名称（可为null，不显示）
     */
    public static void startImageList(Context context, int position, ArrayList<String> paths, ArrayList<String> names) {
        Intent intent = new Intent(context, ViewBigImageActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("paths", paths);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_big_image;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        final TextView indexTV = findViewById(R.id.tv_image_index);
        ViewPager pager = findViewById(R.id.vp_big_image);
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
                ImageView imageView = new ImageView(ViewBigImageActivity.this);
                imageView.setOnClickListener(v -> finish());
                Glide.with(ViewBigImageActivity.this).load(paths.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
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
        indexTV.setText((position + 1) + "/" + paths.size());
    }
}
