// Stand-in for the Aliyun short-video SDK's VideoCodecs (no registry serves the SDK): the video encoder.
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
