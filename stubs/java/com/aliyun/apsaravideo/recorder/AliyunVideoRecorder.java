// Stand-in for the Aliyun short-video recorder (AliyunVideoRecorder; no registry serves the SDK,
// and the real one films with the device camera). The camera stand-in "records" a placeholder: it
// copies the video file named by the system property conference.camera.video (default
// stubs/server/files/placeholder.mp4, relative to the working directory) into the app's cache
// folder, or writes an empty file there when that file is missing, and starts the app's publish
// screen for result with the caller's request code and the file's path in the extra "videoPath".
package com.aliyun.apsaravideo.recorder;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AliyunVideoRecorder {
    private static final String VIDEO_PROPERTY = "conference.camera.video";
    private static final String DEFAULT_VIDEO = "stubs/server/files/placeholder.mp4";
    private static final String PUBLISH_SCREEN = "com.evlazo.conference.camera.activity.PublishVideoActivity";

    private AliyunVideoRecorder() {
    }

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        File source = new File(System.getProperty(VIDEO_PROPERTY, DEFAULT_VIDEO));
        File dir = StorageUtils.getCacheDirectory(activity);
        dir.mkdirs();
        File recorded = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        try {
            copy(source, recorded);
        } catch (IOException e) {
            throw new IllegalStateException("camera stand-in could not write " + recorded, e);
        }
        Intent intent = new Intent();
        intent.setClassName(activity, PUBLISH_SCREEN);
        intent.putExtra("videoPath", recorded.getAbsolutePath());
        activity.startActivityForResult(intent, requestCode);
    }

    private static void copy(File source, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            if (!source.isFile()) {
                return;
            }
            InputStream in = new FileInputStream(source);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            out.close();
        }
    }
}
