// Stand-in for the Aliyun short-video SDK's FlashType (no registry serves the SDK): the flash mode.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    OFF
}
