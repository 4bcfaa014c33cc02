/*
 * Carries an int share type, set in the constructor, in a public field.
 */
package com.pelnemex.lifehelper.event;

/**
 * 用于微信分享
 */

public class WXShareEvent {
    public int shareType;

    public WXShareEvent(int shareType) {
        this.shareType = shareType;
    }
}
