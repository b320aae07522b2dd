// Stand-in for the Umeng share SDK's UMVideo (no registry serves the SDK): a video link to share,
// with its title, thumbnail and description. The share stand-in reaches no platform, so nothing is kept.
package com.umeng.socialize.media;

public class UMVideo {
    public UMVideo(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
