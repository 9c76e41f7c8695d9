// Stand-in for Umeng share's UMImage: a picture (here a drawable resource) shared with a message.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
