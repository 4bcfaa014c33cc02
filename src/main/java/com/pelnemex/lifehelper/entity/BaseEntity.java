/*
 * Generic response envelope that carries a payload of type T next to status, message, count, err,
 * msg and code fields, which are read through getters only. version and last_update are public and
 * also have setters, while data has both a getter and a setter.
 */
package com.pelnemex.lifehelper.entity;

public class BaseEntity<T> {

    /**
     * status : 1
     * message : 获取成功。
     * count : 0
     * err : 0
     * msg :
     * data : {}
     * code : 0
     */

    private int    status;
    private String message;
    private int    count;
    private int    err;
    private String msg;
    public long version;
    public long last_update;
    private T     data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public String getMsg() {
        return msg;
    }

    public int getErr() {
        return err;
    }

    private int code;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Leaves out version and last_update, so two envelopes that differ only in those fields
        // print the same.
        return "BaseEntity{" + "status=" + status + ", message='" + message + '\'' + ", count=" + count + ", " +
                "err=" + err + ", msg='" + msg
                + '\'' + ", code=" + code + ", data=" + data + '}';
    }
}
