// Stand-in for the Umeng share SDK's UMImage (no registry serves the SDK): an image to share, from a
// bitmap, a URL or a resource. The share stand-in reaches no platform, so nothing is loaded.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
