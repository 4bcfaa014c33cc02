package com.pelnemex.lifehelper.event;

/**
 * 退出全屏
 */
public class ExitFullScreenEvent {
}
