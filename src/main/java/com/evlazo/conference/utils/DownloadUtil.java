/*
 * Fetches one URL with a single shared OkHttp client and streams the body into a file in the given
 * folder, named from the URL's last path segment. OkHttp runs the callback on its own thread, and
 * each listener call is posted through a main-looper Handler. Progress is reported only when the
 * whole percentage changes, and only when the body's length is known.
 */
package com.evlazo.conference.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file with OkHttp into a folder, named after the last path segment of its URL.
 * The listener is called on the main thread, since callers touch views and toasts from it.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the one instance on the first call; later calls reuse it and its client.
     */
    public static DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public interface OnDownloadListener {
        /**
         * path is the absolute path of the saved file.
         */
        void onDownloadSuccess(String path);

        /**
         * progress is the percentage done, 0 to 100.
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * Starts the download in the background; saveDir is created when missing.
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status counts as a failure. The response is closed here because this
                // path returns before the try block and its finally.
                if (!response.isSuccessful()) {
                    response.close();
                    failed(listener);
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File file = new File(dir, getNameFromUrl(url));
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported, and only success or failure follows.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int len;
                    long sum = 0;
                    int lastProgress = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Worked example: with total 200,000 and sum 16,384 after two reads,
                            // progress is 1,638,400 / 200,000 = 8. Multiplying before dividing
                            // lets small chunks still move the percentage, and the product stays
                            // in long.
                            final int progress = (int) (sum * 100 / total);
                            // Skipping an unchanged percentage posts at most once per percentage
                            // point, instead of once per read.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    // The partly written file is removed, so a truncated download is not left
                    // under the final name.
                    file.delete();
                    failed(listener);
                    return;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closing the response releases the connection on both the success and the
                    // error path.
                    response.close();
                }
                // Reached only after the copy loop ends without an IOException, since the catch
                // returns before this.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess(file.getAbsolutePath());
                    }
                });
            }
        });
    }

    private void failed(final OnDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    /**
     * "http://host/a/b/app.apk?x=1" gives "app.apk".
     */
    private static String getNameFromUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // With no '/', lastIndexOf gives -1 and the whole query-free URL becomes the name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
