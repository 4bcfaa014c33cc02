// Stand-in for the UMeng share SDK (not served): shares through an Android ACTION_SEND intent.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
