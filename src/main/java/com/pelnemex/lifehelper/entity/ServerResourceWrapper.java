/*
 * Wraps a server resource list that is either videos or pictures; resoure_type tells which one,
 * using the constants 0 for picture and 1 for video.
 */
package com.pelnemex.lifehelper.entity;

public class ServerResourceWrapper {
    public static final int ServerResourceType_Picture = 0;
    public static final int ServerResourceType_Video   = 1;

    /**
     * Compare against ServerResourceType_Picture or ServerResourceType_Video rather than bare
     * numbers.
     */
    public int resoure_type; //0:图片, 1:视频

    public OnlineVideos   onlineVideos;
    public OnlinePictures onlinePictures;

}
