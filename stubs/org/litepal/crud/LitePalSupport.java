// Stand-in for the LitePal ORM (not served by any registry): a small working replacement on android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's model base class: an entity extends it to be stored in its own table
 * (see {@link Rows}). An object is "saved" once it was inserted by save() or loaded by a query; it
 * then remembers its row. That state is not Serializable, so a copy passed through an Intent is
 * unsaved again and is written with update(id).
 */
public class LitePalSupport {
    /** Row id of this object, 0 while unsaved. */
    transient long baseObjId;
    private transient List<String> fieldsToSetToDefault;

    /**
     * Inserts an unsaved object and writes the new row id into its int/long field "id" (if any);
     * rewrites every column of the row of a saved one. Returns false if the insert failed.
     */
    public boolean save() {
        try {
            ContentValues cv = Rows.values(this, null);
            if (baseObjId > 0) {
                Rows.db(getClass()).update(getClass().getSimpleName(), cv, "id = ?",
                        new String[]{String.valueOf(baseObjId)});
                return true;
            }
            long rowId = Rows.db(getClass()).insert(getClass().getSimpleName(), null, cv);
            if (rowId == -1) {
                return false;
            }
            baseObjId = rowId;
            Field id = Rows.idField(getClass());
            if (id != null) {
                if (id.getType() == int.class) {
                    id.setInt(this, (int) rowId);
                } else {
                    id.setLong(this, rowId);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes to row id the fields that are not at their default value (0, false, null) and the
     * fields named by setToDefault (as default), then forgets those names. Returns rows changed.
     */
    public int update(long id) {
        try {
            ContentValues cv = Rows.values(this, fieldsToSetToDefault != null ? fieldsToSetToDefault
                    : new ArrayList<String>());
            fieldsToSetToDefault = null;
            return cv.size() == 0 ? 0 : Rows.db(getClass()).update(getClass().getSimpleName(), cv, "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the row of a saved object, which becomes unsaved; returns rows deleted (0 if unsaved). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = Rows.delete(getClass(), "id = ?", String.valueOf(baseObjId));
        baseObjId = 0;
        return rows;
    }

    /** Makes the next update(id) write the default value of this field. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new ArrayList<>();
        }
        fieldsToSetToDefault.add(fieldName);
    }
}
