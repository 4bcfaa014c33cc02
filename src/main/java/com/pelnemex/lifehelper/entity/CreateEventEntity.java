/*
 * Serializable pair of public user and event UUID strings.
 */
package com.pelnemex.lifehelper.entity;

import java.io.Serializable;

public class CreateEventEntity implements Serializable{

    public String UserUUID;
    public String EventUUID;

}
