// Stand-in for the Umeng share SDK's UMWeb (no registry serves the SDK): a web page link to share,
// with its title, thumbnail and description. The share stand-in reaches no platform, so nothing is kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
