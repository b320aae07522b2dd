// Stand-in for the Aliyun short-video SDK's VideoQuality (no registry serves the SDK): the recording quality.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
