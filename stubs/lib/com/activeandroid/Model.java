// Stand-in for ActiveAndroid (com.activeandroid.Model): base class of a row stored in the table its @Table names.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class Model {
    /** Row id (column "Id"); null until the row is first saved or when not read from the table. */
    private transient Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it when it was already saved; returns the row id (-1 when the insert fails). */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        if (mId == null) {
            mId = db.insert(TableInfo.quote(info.getTableName()), null, info.toValues(this));
        } else {
            db.update(TableInfo.quote(info.getTableName()), info.toValues(this), TableInfo.ID_NAME + "=?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(getClass()).delete(TableInfo.quote(info.getTableName()), TableInfo.ID_NAME + "=?",
                new String[]{mId.toString()});
        mId = null;
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.ID_NAME + "=?", id).executeSingle();
    }

    /** Rows of {@code type} whose column {@code foreignKey} points at this row. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.quote(TableInfo.getTableName(type)) + "." + foreignKey + "=?", getId()).execute();
    }

    /** Builds a model of {@code type} from the current row of {@code cursor}. */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            int idIndex = cursor.getColumnIndex(TableInfo.ID_NAME);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                ((Model) model).mId = cursor.getLong(idIndex);
            }
            TableInfo.of(type).load(model, cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    @Override
    public String toString() {
        return TableInfo.getTableName(getClass()) + "@" + getId();
    }
}
