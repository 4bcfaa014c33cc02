/*
 * Runtime-retained, documented type annotation carrying one int value that reflection can read
 * back from the annotated class.
 */
package com.pelnemex.lifehelper.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解是方便加载ACTIVITY 布局
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface FindViewByIdLayout {
    int value();
}
