// Stand-in for the UMeng share SDK (not served): shares through an Android ACTION_SEND intent.
// What a shared link, video or image carries besides itself: title, description, thumbnail.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    final String url;
    String title;
    String description;

    BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The thumbnail is not sent: an ACTION_SEND text share has no place for it. */
    public void setThumb(UMImage thumb) {
    }

    /** Stand-in helper: the parts of the text to send (title, description, link; any may be null). */
    public String[] textParts() {
        return new String[]{title, description, url};
    }
}
