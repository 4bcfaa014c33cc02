/*
 * Reflection-based view binding: for each field declared on the target object's own class and
 * marked with FindViewById, the annotation's id is looked up through a public findViewById(int)
 * and the result is stored into that field. With no View argument the lookup runs on the target
 * object itself, as for an Activity; with a View it runs on that view while fields are still
 * written into the target. Fields inherited from superclasses are not scanned.
 */
package com.pelnemex.lifehelper.annotation;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InijectUtils {

    private static Class<?> activityClass;

    public static void inject(Object context) {
        activityClass = context.getClass();
        // A null view makes the lookup call findViewById on the context object itself.
        reflectFindView(context, null);
    }

    public static void inject(Object context, View view) {
        reflectFindView(context, view);
    }

    /**
     * 使用反射的方式动态获取控件
     */
    private static void reflectFindView(Object context, View view) {
        // getDeclaredFields returns only this exact class's fields, including private ones, which
        // setAccessible opens later.
        Field[] fields = context.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // 获取properties注解，并获取所有控件
            Field field = fields[i];
            FindViewById annotation = field.getAnnotation(FindViewById.class);
            if (null != annotation) {
                // 调用反射的方式反射ID到控件上
                reflectFindView(context, view, field, annotation.value());
            }
        }
    }

    /**
     * 使用反射的方式动态获取控件
     */
    private static void reflectFindView(Object context, View view, Field field, int value) {
        // An id of -1 leaves the field untouched.
        if (-1 == value) {
            return;
        } else {
            Class<?> contextClass;
            Class<?> mClass = context.getClass();
            if (null != view) {
                contextClass = view.getClass();
            } else {
                contextClass = context.getClass();
            }
            if (null == contextClass) {
                contextClass = mClass;
            }
            try {
                // getMethod finds only public methods; if the class has none with this signature,
                // the stack trace is printed and the field keeps its value.
                Method findViewById = contextClass.getMethod("findViewById", int.class);
                if (null == view) {
                    Object targetView = findViewById.invoke(context, value);
                    field.setAccessible(true);
                    // 修改Field中值
                    field.set(context, targetView);
                } else {
                    Object targetView = findViewById.invoke(view, value);
                    field.setAccessible(true);
                    // 修改Field中值
                    field.set(context, targetView);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
