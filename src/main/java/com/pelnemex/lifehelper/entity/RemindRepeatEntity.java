/*
 * Holds a repeat option's label, its repeat type code and whether it is shown as chosen; the
 * constructor sets all three, and there are only getters.
 */
package com.pelnemex.lifehelper.entity;

/**
 * One entry of the reminder repeat list (none, yearly, monthly, weekly, daily, custom weekdays).
 * Built in memory by EventManager.getRepeatList; not stored.
 */
public class RemindRepeatEntity {
    private String name;
    private int repeatType;
    /**
     * Fixed at construction, since there is no setter.
     */
    private boolean isSelect;

    public RemindRepeatEntity(String name, int repeatType, boolean isSelect) {
        this.name = name;
        this.repeatType = repeatType;
        this.isSelect = isSelect;
    }

    public String getName() {
        return name;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
