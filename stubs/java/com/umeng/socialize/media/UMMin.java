// Stand-in for the Umeng share SDK's UMMin (no registry serves the SDK): a WeChat mini program page
// to share, with its title, thumbnail, description, page path and program id. The share stand-in
// reaches no platform, so nothing is kept.
package com.umeng.socialize.media;

public class UMMin {
    public UMMin(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
