/*
 * Server video catalogue: a URL prefix and a list of video categories.
 */
package com.pelnemex.lifehelper.entity;

import java.util.List;

public class OnlineVideos {

    public String prefixUrl;// 视频前缀
    public List<ServerVideoList> info;
}
