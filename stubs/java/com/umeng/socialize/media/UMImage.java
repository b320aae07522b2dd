// Stand-in for the Umeng share SDK's UMImage (no registry serves the SDK): an image to share, from a
// bitmap (saved to a file in the app's cache dir, as the platform's app receives it), a URL or a
// resource. toString names the file, the URL or the resource, for the share stand-in to print.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {
    private final String source;

    public UMImage(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("share", ".png", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            source = file.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = context.getResources().getResourceEntryName(resId);
    }

    @Override
    public String toString() {
        return source;
    }
}
