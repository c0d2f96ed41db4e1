// Stand-in for ActiveAndroid (com.activeandroid.query.From): the table, WHERE/ORDER BY parts and the run of a query.
// Conditions are given with '?' placeholders; their values are always bound, never pasted into the SQL.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final String[] columns;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;
    /**
     * Only executeSingle sets this field, since this stub has no public limit() or offset(), both
     * of which ActiveAndroid's From provides.
     */
    private String limit;

    From(Class<? extends Model> type, String[] columns, boolean delete) {
        this.type = type;
        this.columns = columns;
        this.delete = delete;
    }

    /** Adds a condition; several where/and calls must all hold. */
    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        addArguments(args);
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    private void addArguments(Object[] args) {
        if (args == null) {
            return;
        }
        for (Object arg : args) {
            if (arg == null) {
                arguments.add(null);
            } else if (arg instanceof Boolean) {
                arguments.add(((Boolean) arg) ? "1" : "0");
            } else if (arg instanceof Model) {
                Long id = ((Model) arg).getId();
                arguments.add(id == null ? null : id.toString());
            } else if (arg instanceof Date) {
                arguments.add(String.valueOf(((Date) arg).getTime()));
            } else if (arg instanceof Enum) {
                arguments.add(((Enum<?>) arg).name());
            } else {
                arguments.add(arg.toString());
            }
        }
    }

    private String table() {
        return "\"" + TableInfo.getTableName(type).replace("\"", "\"\"") + "\"";
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder();
        if (delete) {
            sql.append("DELETE FROM ").append(table());
        } else {
            sql.append("SELECT ");
            if (columns == null) {
                sql.append(table()).append(".*");
            } else {
                sql.append(String.join(", ", columns));
            }
            sql.append(" FROM ").append(table());
        }
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (!delete && orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (!delete && limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public String[] getArguments() {
        return arguments.toArray(new String[0]);
    }

    /** Runs the query: the matching rows for a Select, null after a Delete. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        if (delete) {
            db.execSQL(toSql(), arguments.toArray());
            return null;
        }
        List<T> result = new ArrayList<>();
        final String[] args = getArguments();
        // Binds through a factory so that null values bind as NULL (rawQuery refuses null arguments).
        Cursor cursor = db.rawQueryWithFactory((database, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    query.bindNull(i + 1);
                } else {
                    query.bindString(i + 1, args[i]);
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        }, toSql(), null, null);
        try {
            while (cursor.moveToNext()) {
                result.add((T) Model.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        String previous = limit;
        limit = "1";
        try {
            List<T> rows = execute();
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            limit = previous;
        }
    }
}
