// Stand-in for the Aliyun short-video SDK's CameraType (no registry serves the SDK): the camera to record with.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    BACK
}
