/*
 * Pairs a feedback tip text with a version number, both fixed by the constructor.
 */
package com.pelnemex.lifehelper.entity;

public class FeedbackTipEntity {

    public String tip_content;

    public long version;

    public FeedbackTipEntity(String content, long version) {
        this.tip_content = content;
        this.version = version;
    }
}
