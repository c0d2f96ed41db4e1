// Stand-in for ActiveAndroid (com.activeandroid.TableInfo): maps a Model class to its table and columns.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    public static final String ID_NAME = "Id";

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final Map<Field, String> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null ? table.name() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field, column.name().isEmpty() ? field.getName() : column.name());
            }
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return of(type).tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public Class<? extends Model> getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    List<Class<? extends Model>> getReferencedTypes() {
        List<Class<? extends Model>> out = new ArrayList<>();
        for (Field field : columns.keySet()) {
            if (Model.class.isAssignableFrom(field.getType())) {
                out.add((Class<? extends Model>) field.getType());
            }
        }
        return out;
    }

    /** Creates the table, or adds the columns an older table lacks. */
    void createOrUpdate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (").append(ID_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, String> e : columns.entrySet()) {
            if (ID_NAME.equalsIgnoreCase(e.getValue())) {
                continue;
            }
            sql.append(", ").append(definition(e.getKey(), e.getValue()));
        }
        sql.append(")");
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        // Adds each missing column with ALTER TABLE on first use; the library never changes an
        // existing table by itself and needs a migration script for a new column.
        for (Map.Entry<Field, String> e : columns.entrySet()) {
            if (!existing.contains(e.getValue().toLowerCase(Locale.ROOT))) {
                Field f = e.getKey();
                // SQLite cannot add UNIQUE or REFERENCES columns to an existing table: plain type only.
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(e.getValue()) + " " + sqlType(f.getType()));
            }
        }
    }

    private String definition(Field field, String name) {
        Column column = field.getAnnotation(Column.class);
        StringBuilder def = new StringBuilder(quote(name)).append(' ').append(sqlType(field.getType()));
        if (column.unique()) {
            def.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
        }
        if (Model.class.isAssignableFrom(field.getType())) {
            @SuppressWarnings("unchecked")
            Class<? extends Model> ref = (Class<? extends Model>) field.getType();
            def.append(" REFERENCES ").append(quote(getTableName(ref))).append('(').append(ID_NAME).append(')')
                    .append(" ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                    .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
        }
        return def.toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)
                || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<Field, String> e : columns.entrySet()) {
                String name = e.getValue();
                if (ID_NAME.equalsIgnoreCase(name)) {
                    continue;
                }
                Object v = e.getKey().get(model);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Model) {
                    Long id = ((Model) v).getId();
                    if (id == null) {
                        values.putNull(name);
                    } else {
                        values.put(name, id);
                    }
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    values.put(name, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else if (v instanceof Date) {
                    values.put(name, ((Date) v).getTime());
                } else if (v instanceof byte[]) {
                    values.put(name, (byte[]) v);
                } else if (v instanceof Enum) {
                    values.put(name, ((Enum<?>) v).name());
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void load(Model model, Cursor cursor) {
        try {
            for (Map.Entry<Field, String> e : columns.entrySet()) {
                int index = cursor.getColumnIndex(e.getValue());
                if (index < 0) {
                    continue;
                }
                Field f = e.getKey();
                Class<?> t = f.getType();
                boolean isNull = cursor.isNull(index);
                if (isNull && !t.isPrimitive()) {
                    f.set(model, null);
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    f.set(model, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(model, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(index) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(index));
                } else if (t == String.class) {
                    f.set(model, cursor.getString(index));
                } else if (t == byte[].class) {
                    f.set(model, cursor.getBlob(index));
                } else if (Date.class.isAssignableFrom(t)) {
                    f.set(model, new Date(cursor.getLong(index)));
                } else if (Model.class.isAssignableFrom(t)) {
                    f.set(model, Model.load((Class<? extends Model>) t, cursor.getLong(index)));
                } else if (t.isEnum()) {
                    f.set(model, Enum.valueOf((Class<Enum>) t, cursor.getString(index)));
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    f.set(model, s == null || s.isEmpty() ? '\0' : s.charAt(0));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
