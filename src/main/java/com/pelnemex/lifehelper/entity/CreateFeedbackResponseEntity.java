/*
 * Holds a feedback record as public strings: area, content, reply, created and updated times,
 * replying user and message. Only area also has a getter.
 */
package com.pelnemex.lifehelper.entity;

public class CreateFeedbackResponseEntity{

    public String area;
    public String content;
    public String reply;
    public String created_at;
    public String updated_at;
    public String reply_user;
    public String message;

    public String getArea() {
        return area;
    }

    @Override
    public String toString() {
        // Prints message first, ahead of the record fields, which follow in declaration order.
        return "CreateFeedbackResponseEntity{" + "message='" + message + '\'' + ", area='" + area + '\'' +
                ", content='" + content
                + '\'' + ", reply='" + reply + '\'' + ", created_at='" + created_at + '\'' + ", updated_at='" +
                updated_at
                + '\''
                +
                ", reply_user='" + reply_user + '\'' + '}';
    }
}
