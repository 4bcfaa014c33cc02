package com.pelnemex.lifehelper.entity;

/**
 * Response wrapper read from local JSON assets; the same shape as BaseEntity ("data" holds T).
 */
public class ResponseDateT<T> extends BaseEntity<T> {
}
