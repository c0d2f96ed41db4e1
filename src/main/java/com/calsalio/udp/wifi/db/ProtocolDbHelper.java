/*
 * Opens protocol.db once per process and hands out a single shared writable SQLiteDatabase.
 * getDatabase lazily builds the helper and the database under one static lock, checking for null
 * both before and after taking it. Later calls return the same object, but first wait while
 * another thread holds the database lock. The schema is one protocolxml table, and any version
 * increase drops it and recreates it empty, so stored protocols are lost.
 */
package com.calsalio.udp.wifi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProtocolDbHelper extends SQLiteOpenHelper {

    private static ProtocolDbHelper instance;
    private static SQLiteDatabase   database;
    private static Object           lock = new Object();
    private static Context          context;


    private ProtocolDbHelper(Context context) {
        super(context,"protocol"+DataBaseInfo.extension,null, DataBaseInfo.version);
        // Kept in a static field, so the context passed on the first construction stays referenced
        // for the life of the process.
        ProtocolDbHelper.context =context;
    }

    /**
     * 获取数据库对象，内部做了保护，保证数据库不会因为多线程服务而变得不能操作
     * @param context 数据库上下文
     * @return 数据库对象
     */
    public static SQLiteDatabase getDatabase(Context context){
        if (null == database) {
            synchronized (lock) {
                if (null ==database) {
                    // getWritableDatabase runs onCreate for a new file, or onUpgrade when the
                    // file's version is below DataBaseInfo.version.
                    database = getInstance(context).getWritableDatabase();
                }
            }
        } else {
            // Once open, this waits in 10 ms steps while the database reports a lock held by
            // another thread.
            while (database.isDbLockedByOtherThreads()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e){
                }
            }
        }
        return database;
    }

    private static ProtocolDbHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new ProtocolDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // productId has no unique constraint; ProtocolDao avoids duplicates by updating when a row
        // already exists.
        db.execSQL("CREATE TABLE protocolxml (_id INTEGER PRIMARY KEY AUTOINCREMENT, productId INTEGER, protocolDate TEXT, protocolId TEXT, base64data TEXT, update_time TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // All stored rows are discarded, so moving from version 9 to 10 leaves the table empty
            // until protocols are saved again.
            db.execSQL("DROP TABLE IF EXISTS 'protocolxml'");
            onCreate(db);
        }
    }
}
