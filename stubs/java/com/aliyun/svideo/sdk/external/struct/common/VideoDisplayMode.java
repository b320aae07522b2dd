// Stand-in for the Aliyun short-video SDK's VideoDisplayMode (no registry serves the SDK): the crop mode of the recorder.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL
}
