// Stand-in for the LitePal ORM (not served by any registry): a small working replacement on android.database.sqlite.
package org.litepal;

import org.litepal.crud.Rows;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal's query builder: where(clause, args...) and order(orderBy) collect an SQL
 * selection (values bound as parameters) and ORDER BY text; find(Class) runs it.
 */
public class FluentQuery {
    private String[] conditions;
    private String orderBy;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        if (conditions == null || conditions.length == 0) {
            return Rows.query(modelClass, null, null, orderBy);
        }
        return Rows.query(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length), orderBy);
    }
}
