// Stand-in for the Umeng share SDK's UMWeb (no registry serves the SDK): a web page link to share,
// with its title, thumbnail and description. toString gives the title, link and thumbnail, for the
// share stand-in to print; the description is not kept.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private UMImage thumb;

    public UMWeb(String url) {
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

    @Override
    public String toString() {
        return "\"" + title + "\" " + url + " thumb " + thumb;
    }
}
