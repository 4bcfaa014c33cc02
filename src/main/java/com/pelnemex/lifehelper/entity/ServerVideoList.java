/*
 * Groups server videos under a single category name.
 */
package com.pelnemex.lifehelper.entity;

import java.util.List;

public class ServerVideoList {
    public String category; // 多个视频属于哪个分类
    public List<ServerVideo> slist;
}
