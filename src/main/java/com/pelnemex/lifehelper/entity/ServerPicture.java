/*
 * One server picture: its image URL and an int lock flag.
 */
package com.pelnemex.lifehelper.entity;

public class ServerPicture {
    public String imageurl;
    public int islocked;
}
