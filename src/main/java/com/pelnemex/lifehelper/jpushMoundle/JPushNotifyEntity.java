/*
 * Holds one string, data, in a public field, with no parsing.
 */
package com.pelnemex.lifehelper.jpushMoundle;

public class JPushNotifyEntity {
    public String data;
}
