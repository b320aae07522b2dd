// Stand-in for the Umeng share SDK's UMMin (no registry serves the SDK): a WeChat mini program page
// to share, with its title, thumbnail, description, page path and program id. toString gives the
// title, the page path, the web link for older WeChat and the thumbnail, for the share stand-in to
// print; the description and program id are not kept.
package com.umeng.socialize.media;

public class UMMin {
    private final String url;
    private String title;
    private UMImage thumb;
    private String path;

    public UMMin(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
    }

    @Override
    public String toString() {
        return "\"" + title + "\" " + path + " (" + url + ") thumb " + thumb;
    }
}
