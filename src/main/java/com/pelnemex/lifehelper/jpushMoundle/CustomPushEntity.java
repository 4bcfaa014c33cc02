/*
 * Serializable push message holding a title, content, custom server data, an int action, a url and
 * a type, all public.
 */
package com.pelnemex.lifehelper.jpushMoundle;

import java.io.Serializable;

public class CustomPushEntity implements Serializable {

    public String title; //标题
    public String content;  //每条push的具体内容
    /**
     * 服务端自定义的数据
     */
    public String custom;

    public int action;

    public String url;
    public String type;

    /**
     * A null String field prints as the word null inside its quotes.
     */
    @Override
    public String toString() {
        return "CustomPushEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", action=" + action +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", custom='" + custom + '\'' +
                '}';
    }
}
