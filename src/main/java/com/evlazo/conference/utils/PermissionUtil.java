package com.evlazo.conference.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the video recorder may start: storage, camera and microphone must all be granted,
 * the same four permissions the recording pages request.
 */
public class PermissionUtil {
    private static PermissionUtil permissionUtil;
    private Context context;

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    public static PermissionUtil getInstance() {
        if (permissionUtil == null) {
            permissionUtil = new PermissionUtil();
        }
        return permissionUtil;
    }

    public PermissionUtil with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * True when every permission is granted.
     */
    public boolean TestPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
