// Stand-in for ActiveAndroid (com.activeandroid.ActiveAndroid): a small table store on android.database.sqlite.
// Tables are created (and missing columns added) the first time a Model class is used, so registering
// classes up front is optional.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static Configuration sConfiguration;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sReadyTables = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Guards table creation; not the class lock, so a transaction open on another thread can finish. */
    private static final Object TABLES = new Object();

    private ActiveAndroid() {
    }

    /**
     * Uses only the Builder defaults; the library's initialize(Context) reads the database name
     * and version from manifest meta-data and scans the app for Model classes.
     */
    public static synchronized void initialize(Context context) {
        initialize(new Configuration.Builder(context).create());
    }

    /** Opens (or reopens) the database the configuration names and creates the listed model tables. */
    public static synchronized void initialize(Configuration configuration) {
        dispose();
        sConfiguration = configuration;
        SQLiteDatabase db = getDatabase();
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            synchronized (TABLES) {
                ensureTable(db, type, new HashSet<>());
            }
        }
    }

    /** Closes the database; the next use opens it again. */
    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sReadyTables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            if (sConfiguration == null) {
                // Falls back to the running Application when initialize was never called, whereas
                // the library needs initialize to have run first.
                sConfiguration = new Configuration.Builder(currentApplication()).create();
            }
            final Configuration conf = sConfiguration;
            sHelper = new SQLiteOpenHelper(conf.getContext(), conf.getDatabaseName(), null, conf.getDatabaseVersion()) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(true);
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Tables are checked column by column on first use; nothing is dropped.
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static boolean inTransaction() {
        return getDatabase().inTransaction();
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }

    /** Returns the database with the table of {@code type} present and up to date. */
    public static SQLiteDatabase getDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = getDatabase();
        if (!sReadyTables.contains(type)) {
            synchronized (TABLES) {
                ensureTable(db, type, new HashSet<>());
            }
        }
        return db;
    }

    private static void ensureTable(SQLiteDatabase db, Class<? extends Model> type, Set<Class<?>> visiting) {
        if (sReadyTables.contains(type) || !visiting.add(type)) {
            return;
        }
        TableInfo info = TableInfo.of(type);
        for (Class<? extends Model> parent : info.getReferencedTypes()) {
            if (parent != type) {
                ensureTable(db, parent, visiting);
            }
        }
        info.createOrUpdate(db);
        sReadyTables.add(type);
    }

    static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("ActiveAndroid.initialize(...) was not called and no Application is running");
    }
}
