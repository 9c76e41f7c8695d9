/*
 * Stands in for BallPulseView of TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.footer),
 * which no registry here serves: the load-more footer, here a small spinning progress bar.
 */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BallPulseView extends FrameLayout {

    private final ProgressBar bar;

    public BallPulseView(Context context) {
        this(context, null);
    }

    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAnimatingColor(int color) {
        bar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
