/*
 * Groups server pictures under a single category name.
 */
package com.pelnemex.lifehelper.entity;

import java.util.List;

public class ServerPictureList {
    public String category; // 多个图片属于哪个分类
    public List<ServerPicture> slist;
}
