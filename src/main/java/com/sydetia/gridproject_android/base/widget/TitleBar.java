/*
 * Custom title bar that inflates a layout with a left container, a title text view and a right
 * container into this RelativeLayout, then lets callers append text or image buttons to either
 * side. Each addActionBarToLeft/Right overload fills in defaults (a fixed id, -1 for no background
 * or icon, a back or more icon) and ends in getButton or getImageButton, which build the view
 * before it is appended to leftLL or rightLL. Later calls add buttons beside earlier ones rather
 * than replacing them. destroy() empties both containers and nulls the fields, so no add method
 * may be called after it.
 */
package com.sydetia.gridproject_android.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.zalritra.common.util.Util;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class TitleBar extends RelativeLayout {

    private LinearLayout leftLL;
    public TextView titleTV;
    private LinearLayout rightLL;
    private Context mContext;
    /**
     * Five dp converted to pixels in init, used as the left and right padding on every added
     * button.
     */
    private int padding5;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this bar as parent attaches the layout's views to it, so the lookups
        // below find them inside the bar.
        View view = LayoutInflater.from(context).inflate(R.layout.include_titlebar, this);

        leftLL = (LinearLayout) view.findViewById(R.id.it_ll_left);
        titleTV = (TextView) view.findViewById(R.id.it_tv_title);
        rightLL = (LinearLayout) view.findViewById(R.id.it_ll_right);
        padding5 = (int) Util.dip2px(mContext, 5);
    }

    public void setOnClickListener() {

    }

    /**
     * 添加到左键
     * @param text
     * @param onClickListener
     */
    public void addActionBarToLeft(String text, OnClickListener onClickListener) {
        // The -1 reaches getButton as the background argument, which then clears the background
        // instead of setting a resource.
        addActionBarToLeft(R.id.it_bn_left, text, -1, onClickListener);
    }

    public void addActionBarToLeft(int id, String text, int textColor, OnClickListener onClickListener) {
        TextView button = getButton(id, text, textColor, onClickListener);
        leftLL.addView(button);
    }

    public void addActionBarToLeft(OnClickListener onClickListener) {
        // Default left action: an image button showing the back icon.
        addActionBarToLeft(R.id.it_ibn_left,R.mipmap.btn_back, onClickListener);
    }

    public void addActionBarToLeft(int resId, OnClickListener onClickListener) {
        addActionBarToLeft(R.id.it_ibn_left,resId ,onClickListener);
    }

    public void addActionBarToLeft(int id, int resId, OnClickListener onClickListener) {
        ImageButton imageButton = getImageButton(id, resId, onClickListener);
        leftLL.addView(imageButton);
    }

    /**
     * 添加到右键
     * @param text
     * @param onClickListener
     */
    public void addActionBarToRight(String text, OnClickListener onClickListener) {
        addActionBarToRight(R.id.it_bn_right, text, -1, onClickListener);
    }

    public void addActionBarToRight(int id, String text, int textColor, OnClickListener onClickListener) {
        TextView button = getButton(id, text, textColor, onClickListener);
        rightLL.addView(button);
    }

    public void addActionBarToRight(OnClickListener onClickListener) {
        // Default right action: the more4 icon under id it_ibn_right.
        addActionBarToRight(R.mipmap.more4, onClickListener);
    }

    public void addActionBarToRight(int resId, OnClickListener onClickListener) {
        addActionBarToRight(R.id.it_ibn_right,resId ,onClickListener);
    }

    /**
     * 添加右边的 图片
     *
     * @param resId
     * @param onClickListener
     */
    public void addActionBarToRightWithSrc(int resId, OnClickListener onClickListener) {
        ImageButton imageButton = getImageButton(R.id.it_ibn_right, resId, onClickListener);

        rightLL.addView(imageButton);
    }

    public void addActionBarToRight(int id, int resId, OnClickListener onClickListener) {
        ImageButton imageButton = getImageButton(id, resId, onClickListener);

        rightLL.addView(imageButton);
    }

    /**
     * 设置右边的 图片
     * @param src
     */
    public void setActionBarToRight(int src) {
        // findViewById returns the first view with this id, so if several right image buttons
        // share it only that one changes; when none has been added the call does nothing.
        ImageButton imageButton = (ImageButton) findViewById(R.id.it_ibn_right);
        if (imageButton!=null){

            imageButton.setImageDrawable(getResources().getDrawable(src));
        }
    }

    public ImageButton getActionBarToRightImage() {
        return (ImageButton) findViewById(R.id.it_ibn_right);
    }

    /**
     * The textColor argument is used as a background resource id, with -1 meaning no background;
     * the text itself is always white.
     */
    private TextView getButton(int id, String text, int textColor, OnClickListener onClickListener) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setId(id);
        if (textColor == -1) {
            textView.setBackgroundDrawable(null);
        } else {
            textView.setBackgroundResource(textColor);
        }
        textView.setText(text);
        // The size from getAutoLayoutTextSize(40) is applied as raw pixels, not sp.
        int textSize = Util.getAutoLayoutTextSize(40);
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.WHITE);
        // Width fits the text while height fills the container, centred vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setPadding(padding5, 0, padding5, 0);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    private ImageButton getImageButton(int id, int resId, OnClickListener onClickListener) {
        ImageButton imageButton = new ImageButton(mContext);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setId(id);
        // A resId of -1 falls back to the more4 icon.
        if (resId == -1) {
            imageButton.setImageResource(R.mipmap.more4);
        } else {
            imageButton.setImageResource(resId);
        }
        imageButton.setScaleType(ImageView.ScaleType.CENTER);
        // Fixed 55dp square touch area; ScaleType.CENTER keeps the icon at its natural size inside
        // it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtil.dip2px(mContext, 55), UIUtil.dip2px(mContext, 55));
        layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        imageButton.setPadding(padding5, 0, padding5, 0);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setOnClickListener(onClickListener);
        return imageButton;
    }

    /**
     * Removes the added buttons and drops the references; the title view stays in the layout and
     * only the field is cleared.
     */
    public void destroy() {
        titleTV = null;
        padding5 = 0;
        rightLL.removeAllViews();
        rightLL = null;
        leftLL.removeAllViews();
        leftLL = null;
        mContext = null;
    }
}
