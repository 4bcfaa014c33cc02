package com.pelnemex.lifehelper.event;

/**
 * 全屏视频播放完成了
 */
public class AfterAdEvent {
}
