/*
 * Stands in for LinePagerIndicator of MagicIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators), which no registry
 * here serves: a rounded line at the bottom, under the selected title, that slides with swipes
 * (its start and end edges through their own interpolators). MODE_EXACTLY draws it lineWidth
 * wide, centred under the title; otherwise it is as wide as the title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<View> titles = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int position;
    private float offset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Accepts any mode value, unlike the library, whose setMode throws IllegalArgumentException
     * for modes other than its three. Here every mode except MODE_EXACTLY spans the whole title.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    /**
     * The library's LinePagerIndicator leaves onPageSelected empty and moves the line only in
     * onPageScrolled. This stub also moves the line on a selection made while the pager is idle.
     */
    @Override
    public void onPageSelected(int position) {
        // While a swipe is settling, onPageScrolled moves the line; a jump with no swipe lands here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            this.position = position;
            offset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) return;
        int from = Math.min(position, titles.size() - 1);
        int to = Math.min(position + 1, titles.size() - 1);
        float[] a = edges(titles.get(from));
        float[] b = edges(titles.get(to));
        float left = a[0] + (b[0] - a[0]) * startInterpolator.getInterpolation(offset);
        float right = a[1] + (b[1] - a[1]) * endInterpolator.getInterpolation(offset);
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        // Uses only the starting title's colour. The library blends the two titles' colours by the
        // swipe offset.
        paint.setColor(colors.isEmpty() ? 0xff000000 : colors.get(from % colors.size()));
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    private float[] edges(View title) {
        if (mode != MODE_EXACTLY) return new float[]{title.getLeft(), title.getRight()};
        float centre = (title.getLeft() + title.getRight()) / 2f;
        return new float[]{centre - lineWidth / 2, centre + lineWidth / 2};
    }
}
