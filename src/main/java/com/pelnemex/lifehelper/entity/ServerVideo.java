/*
 * One server video: its URL, thumbnail URL and a three-level lock value.
 */
package com.pelnemex.lifehelper.entity;

public class ServerVideo {
    public String videourl;
    public String thumbnailurl;
    public int    islocked; //0不锁定、1所有人锁定、2仅钻石用户锁定
}
