// Stand-in for the UMeng share SDK (not served): shares through an Android ACTION_SEND intent.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
