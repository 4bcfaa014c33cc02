// Stand-in for the LitePal ORM (not served by any registry): a small working replacement on android.database.sqlite.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Rows;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for LitePal's static entry point, backed by one SQLite file through
 * {@link org.litepal.crud.Rows}. initialize(Context) must run before any other call.
 */
public class LitePal {

    public static void initialize(Context context) {
        Rows.init(context.getApplicationContext());
    }

    /** conditions[0] is the WHERE clause with '?' placeholders; the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** Every row of the class, as an ArrayList. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return Rows.query(modelClass, null, null, null);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = Rows.query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Rows.delete(modelClass, "id = ?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass) {
        return Rows.delete(modelClass, null);
    }

    /** save() on each object; true if all were stored. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        boolean saved = true;
        // Each object is saved on its own and the loop goes on after a failure, so the rows
        // already saved stay stored; LitePal saves the whole collection in one transaction.
        for (T model : collection) {
            saved &= model.save();
        }
        return saved;
    }
}
