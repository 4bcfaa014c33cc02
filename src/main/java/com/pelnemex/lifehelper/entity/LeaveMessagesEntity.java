/*
 * Holds one page of leave messages: the current page number, an int more-pages indicator and the
 * LeaveMessageEntity list, each with a getter and a setter.
 */
package com.pelnemex.lifehelper.entity;

import java.util.List;

public class LeaveMessagesEntity {

    /**
     * Kept as an int rather than a boolean, so callers compare it against whatever numbers the
     * source sends.
     */
    private int                   hasMorePages;
    private int                   currentPage;
    private List<LeaveMessageEntity> list;

    public int getHasMorePages() {
        return hasMorePages;
    }

    public void setHasMorePages(int hasMorePages) {
        this.hasMorePages = hasMorePages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<LeaveMessageEntity> getList() {
        return list;
    }

    public void setList(List<LeaveMessageEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints the list through each LeaveMessageEntity's own toString.
        return "LeaveMessagesEntity{" + "hasMorePages=" + hasMorePages + ", currentPage=" + currentPage + ", list" +
                "=" + list + '}';
    }
}
