/*
 * Holds the id and name parsed from the JSON, which have no setters, plus an icon resource id
 * filled in afterwards.
 */
package com.pelnemex.lifehelper.share;

/**
 * One share target read from sharechannel.json. The icon is not in the file: CustomDataUtils sets
 * resId from the id.
 */
public class ShareOrMoreEntity {

    private int id;
    private String name;
    private int resId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 until setResId is called.
     */
    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "ShareOrMoreEntity{" + "id=" + id + ", name='" + name + '\'' + ", resId=" + resId + '}';
    }
}
