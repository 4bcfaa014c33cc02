package com.pelnemex.lifehelper.entity;

import java.io.Serializable;

// 定时器配置
public class TimerConfigEntity implements Serializable{
    /**
     * Int flags rather than booleans, with the values listed in each field comment.
     */
    public int loadBannerAd;// 显示banner广告, 0:指定推广不显示，1:后台默认配置
    public int UploadEvent;// 上传事件, 0:取消设置位置或者设置位置未选择, 1:设置位置且已确定选择

}
