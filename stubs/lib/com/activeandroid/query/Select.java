// Stand-in for ActiveAndroid (com.activeandroid.query.Select): SELECT over a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Has neither distinct() nor all(), both of which ActiveAndroid's Select provides.
 */
public final class Select {
    private final String[] columns;

    public Select() {
        this.columns = null;
    }

    public Select(String... columns) {
        this.columns = columns == null || columns.length == 0 ? null : columns;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, columns, false);
    }
}
