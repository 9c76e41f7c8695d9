// Stand-in for Umeng share's UMImage: a picture (here a drawable resource) shared with a message; the
// stand-in shares text only, so the picture isn't kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resourceId) {
    }
}
