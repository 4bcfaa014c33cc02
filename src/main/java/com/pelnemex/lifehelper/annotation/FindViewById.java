/*
 * Runtime field annotation whose int value InijectUtils passes to findViewById to fill that field;
 * -1 skips it.
 */
package com.pelnemex.lifehelper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * findviewbyid简版 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
    int value();
}
