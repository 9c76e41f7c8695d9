/*
 * Stands in for ImageLoader of Banner 1.4 (com.youth.banner.loader), which no registry here
 * serves in that version: the app's subclass loads one banner image into the view given.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
