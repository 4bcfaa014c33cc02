/*
 * Server picture catalogue: a URL prefix, a thumbnail string and a list of picture categories.
 */
package com.pelnemex.lifehelper.entity;

import java.util.List;

public class OnlinePictures {
    public String prefixUrl;
    public String thumbnail;// 缩略图
    public List<ServerPictureList> info;
}
