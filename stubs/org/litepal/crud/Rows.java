// Stand-in for the LitePal ORM (not served by any registry): a small working replacement on android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LitePal's storage layer: maps each entity class to one SQLite table named after the
 * class, with a row id column "id" and one column per non-static, non-transient field of type int,
 * long, boolean, float, double or String. A field named "id" is that row id. Tables are created on
 * first use. The field "order" is stored as column "order_col" (ORDER is an SQL keyword).
 */
public final class Rows {
    private static final String DB_NAME = "lifehelper.db";
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();
    private static final Map<Class<?>, List<Field>> fields = new HashMap<>();

    private Rows() {
    }

    /** Remembers the context; a database opened before is closed and reopened on next use. */
    public static synchronized void init(Context appContext) {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        created.clear();
        context = appContext;
    }

    /** Rows of clazz matching selection (null = all), in orderBy order. */
    public static <T> List<T> query(Class<T> clazz, String selection, String[] args, String orderBy) {
        List<Field> columns = fields(clazz);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = db(clazz).query(clazz.getSimpleName(), null, selection, args, null, null, orderBy)) {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T obj = constructor.newInstance();
                for (Field f : columns) {
                    read(cursor, cursor.getColumnIndexOrThrow(column(f)), f, obj);
                }
                ((LitePalSupport) obj).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Deletes the rows of clazz matching selection (null = all); returns how many went. */
    public static int delete(Class<?> clazz, String selection, String... args) {
        return db(clazz).delete(clazz.getSimpleName(), selection, args);
    }

    static synchronized SQLiteDatabase db(Class<?> clazz) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!created.contains(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(clazz)) {
                if (!isId(f)) {
                    Class<?> t = f.getType();
                    sql.append(", ").append(column(f)).append(t == String.class ? " TEXT"
                            : t == float.class || t == double.class ? " REAL" : " INTEGER");
                }
            }
            db.execSQL(sql.append(')').toString());
            created.add(clazz);
        }
        return db;
    }

    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = fields.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = clazz; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Class<?> t = f.getType();
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && (t == int.class
                            || t == long.class || t == boolean.class || t == float.class || t == double.class
                            || t == String.class)) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            fields.put(clazz, list);
        }
        return list;
    }

    static boolean isId(Field f) {
        return f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class);
    }

    static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (isId(f)) {
                return f;
            }
        }
        return null;
    }

    private static String column(Field f) {
        return f.getName().equalsIgnoreCase("order") ? "order_col" : f.getName();
    }

    /**
     * Column values of obj except the row id. With reset == null every field is taken; otherwise
     * only fields off their default (0, false, null) plus those named in reset, written as default.
     */
    static ContentValues values(Object obj, Collection<String> reset) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(obj.getClass())) {
            if (isId(f)) {
                continue;
            }
            Object v = f.get(obj);
            if (reset != null && reset.contains(f.getName())) {
                v = f.getType() == String.class ? null : 0;
            } else if (reset != null && (v == null || Boolean.FALSE.equals(v)
                    || v instanceof Number && ((Number) v).doubleValue() == 0)) {
                continue;
            }
            String c = column(f);
            if (v == null) {
                cv.putNull(c);
            } else if (v instanceof Integer) {
                cv.put(c, (Integer) v);
            } else if (v instanceof Long) {
                cv.put(c, (Long) v);
            } else if (v instanceof Boolean) {
                cv.put(c, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float) {
                cv.put(c, (Float) v);
            } else if (v instanceof Double) {
                cv.put(c, (Double) v);
            } else {
                cv.put(c, (String) v);
            }
        }
        return cv;
    }

    private static void read(Cursor cursor, int i, Field f, Object obj) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) {
            f.set(obj, cursor.getString(i));
        } else if (t == int.class) {
            f.setInt(obj, cursor.getInt(i));
        } else if (t == long.class) {
            f.setLong(obj, cursor.getLong(i));
        } else if (t == boolean.class) {
            f.setBoolean(obj, cursor.getInt(i) != 0);
        } else if (t == float.class) {
            f.setFloat(obj, cursor.getFloat(i));
        } else {
            f.setDouble(obj, cursor.getDouble(i));
        }
    }
}
