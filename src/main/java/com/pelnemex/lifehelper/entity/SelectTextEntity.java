/*
 * Option for a selectable text list: a display name, a value key and an initial selected flag. All
 * three are set only by the constructor and read through getters.
 */
package com.pelnemex.lifehelper.entity;

public class SelectTextEntity {
    private String display_name;
    private String value_key;
    private boolean is_select;

    public SelectTextEntity(String display_name, String value_key, boolean is_select){
        this.display_name = display_name;
        this.value_key = value_key;
        this.is_select = is_select;
    }

    /**
     * Reports the selection state given at construction; no setter can change it.
     */
    public boolean isSelect() {
        return is_select;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getValue_key() {
        return value_key;
    }
}
