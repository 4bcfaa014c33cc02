/*
 * Pairs a token string with a video key.
 */
package com.pelnemex.lifehelper.entity;

public class VideoFileToken {
    public String token;
    public String videokey;
}
