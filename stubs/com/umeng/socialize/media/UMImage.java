// Stand-in for the Umeng share SDK's UMImage: an image to share, kept as a resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
