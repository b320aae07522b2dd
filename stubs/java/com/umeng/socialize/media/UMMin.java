// Stand-in for the Umeng share SDK's UMMin (no registry serves the SDK): a WeChat mini program
// page to share, with its title, thumbnail, description, page path and program id.
package com.umeng.socialize.media;

public class UMMin {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;
    private String path;
    private String userName;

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
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
