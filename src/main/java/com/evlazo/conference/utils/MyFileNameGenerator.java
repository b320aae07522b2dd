/*
 * Turns a media URL into a cache file name for the video cache library. It keeps a readable tail
 * of long file names and hashes the URL otherwise.
 */
package com.evlazo.conference.utils;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class MyFileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    public MyFileNameGenerator() {
    }

    @Override
    public String generate(String url) {
        String extension = this.getExtension(url);
        //pid-12256093-MzQxNjI5NjIxMzk.mp4
        //pid-0-VzgxMzM2MTgyNDg.mp4
        int st = url.lastIndexOf('.');
        // long names keep their last 18 characters before the dot, extension included
        if (url.length() > 18 && st > 18 && !TextUtils.isEmpty(extension) && url.lastIndexOf('/') < st - 18) {
            return url.substring(st - 18);
        }
        // Otherwise the MD5 of the full URL is used, with an extension added only when
        // getExtension found one.
        String name = ProxyCacheUtils.computeMD5(url);
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;

    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // An extension counts only if the last dot follows the last slash and at most four
        // characters come after it, so a.mp4 gives mp4 while a.mpeg4 gives an empty string.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ? url.substring(dotIndex + 1, url.length()) : "";
    }
}
