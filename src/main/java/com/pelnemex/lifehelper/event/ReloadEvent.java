package com.pelnemex.lifehelper.event;

/**
 * 重新加载事件
 */
public class ReloadEvent {
}
