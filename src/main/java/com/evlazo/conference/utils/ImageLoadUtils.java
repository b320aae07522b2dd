/*
 * Loads an image from a URL into a view through Picasso, showing a placeholder icon while loading
 * and when loading fails.
 */
package com.evlazo.conference.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;

public class ImageLoadUtils {
    public static void loadImage(Context context, String imgurl, View imageView) {
        if (TextUtils.isEmpty(imgurl)) {
            // A non-empty dummy path lets Picasso attempt the load and fall back to the error
            // icon.
            imgurl = "error";
        }
        // The view must be an ImageView, or the cast throws.
        Picasso.with(context).load(imgurl).placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon).into((ImageView) imageView);
    }
}
