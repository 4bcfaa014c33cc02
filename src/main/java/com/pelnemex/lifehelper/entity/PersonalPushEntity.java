/*
 * Serializable holder for one push flag: 1 to push, 0 not to.
 */
package com.pelnemex.lifehelper.entity;

import java.io.Serializable;

public class PersonalPushEntity implements Serializable{
    public int personal_push;// 1:推送, 0:不推送
}
