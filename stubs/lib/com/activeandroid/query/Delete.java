// Stand-in for ActiveAndroid (com.activeandroid.query.Delete): DELETE from a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, null, true);
    }
}
