package com.pelnemex.lifehelper.event;

/**
 * 进入全屏了
 */
public class EnterFullScreenEvent {
}
