/*
 * Stores one settings record per sharing platform (QQ, WX, Sina) in a local SQLite database and
 * reads it back into the matching model object. Callers use the static save and select methods.
 * Each gets a database through getDB, picks the table from the prefix of the model class's simple
 * name, and closes the database before returning. getDB lazily creates one shared helper held in a
 * static field, and the SQLiteOpenHelper callbacks onCreate and onUpgrade build or rebuild the
 * three tables. Flags are stored as integer 1 or 0, and each save replaces a table's contents with
 * a single row.
 */
package com.calsalio.share.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

public class HetShareDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "HetShareDB.db";
    /**
     * Raising this number makes the framework call onUpgrade, which drops and recreates all three
     * tables, so saved rows are lost.
     */
    private static final int DB_VERSION = 2;

    private static final String TABLE_QQ = "QQShareModel";
    private static final String TABLE_WX = "WXShareModel";
    private static final String TABLE_SINA = "SinaSHareModel";
    /**
     * Key column shared by all three tables; save writes it explicitly as 0.
     */
    private static final String PRIMARY_KEY="_Id";


    /**
     * Column names here must match the string literals used in save and select; flag columns hold
     * 1 for true and 0 for false.
     */
    private static final String CREATE_SINA_SHARE = "create table " + TABLE_SINA + " (" + PRIMARY_KEY + "  integer primary key autoincrement," + "shareId text,"
            + "doSinaLogin integer," + "sinaLoginId text," + "doShare integer)";

    private static final String CREATE_WX_SHARE = "create table " + TABLE_WX + " (" + PRIMARY_KEY + "  integer primary key autoincrement," + "wxOrderId text,"
            + "momentsOrderId text," + "doShare integer," + "doWXLogin integer," + "wxLoginId text," + "doMomentsShare integer)";

    private static final String CREATE_QQ_SHARE = "create table " + TABLE_QQ + " (" + PRIMARY_KEY + "  integer primary key autoincrement," + "qqOrderId text,"
            + "qqZoneOrderId text," + "doShare integer," + "doQQLogin integer," + "qqLoginId text," + "doQQZoneShare integer)";

    private static final String DROP_TABLE="drop table if exists ";

    /**
     * Created by the first getDB call and reused after that, so it keeps the Context from that
     * first call.
     */
    private static HetShareDBHelper mDBHelper;

    private Context mContext;

    /**
     * save and select test these simple-name prefixes in this order to choose a table; a class
     * name matching none is neither written nor read.
     */
    private static final String QQ="QQ";
    private static final String WX="WX";
    private static final String SINA="Sina";


    /**
     * Chooses between getWritableDatabase and getReadableDatabase in getDB; a null type is handled
     * as WRITE.
     */
    public enum DBType {
        WRITE,READ;
    }


    /**
     * Passing a null type yields a writable database.
     */
    public static SQLiteDatabase getDB(Context context) {
        return getDB(context,null);
    }

    /**
     * The helper is built only when the static field is still null, so contexts passed on later
     * calls do not replace the first one.
     */
    public static SQLiteDatabase getDB(Context context, DBType type) {
        SQLiteDatabase db = null;
        if (mDBHelper == null) {
            synchronized (HetShareDBHelper.class) {
                mDBHelper = new HetShareDBHelper(context);
            }
        }

        if (type==null||type== DBType.WRITE){
            db=mDBHelper.getWritableDatabase();
        }else if (type==DBType.READ){
            db=mDBHelper.getReadableDatabase();
        }
        return db;
    }

    public HetShareDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If any create statement throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the whole batch back.
        db.beginTransaction();
        try {
            db.execSQL(CREATE_QQ_SHARE);
            db.execSQL(CREATE_WX_SHARE);
            db.execSQL(CREATE_SINA_SHARE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops all three tables and recreates them empty, so stored share
        // settings are discarded rather than migrated.
        if (newVersion > oldVersion) {
            db.beginTransaction();
            try {
                db.execSQL(DROP_TABLE+TABLE_QQ);
                db.execSQL(DROP_TABLE+TABLE_WX);
                db.execSQL(DROP_TABLE+TABLE_SINA);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Runs after the drop transaction has ended, recreating the tables with the current
            // schema.
            onCreate(db);
        }
    }

    /**
     * Replaces the stored row for the model's platform: it empties the table, then inserts one row
     * filled from the model's getters. For example, a QQShareModel with doShare true and
     * doQQZoneShare false is written as doShare 1 and doQQZoneShare 0. A null model throws
     * NullPointerException to the caller once the finally block has run, while an SQLiteException
     * is only logged and save returns normally.
     */
    public synchronized static <T> void save(@NonNull Context context, T t) {
       SQLiteDatabase db = null;
        try {
            if (t == null) {
                throw new NullPointerException("the class model cannot be null");
            }

             db = getDB(context,DBType.WRITE);
            // the target table is chosen by the model's class name prefix
            String name=t.getClass().getSimpleName();
            // The cast after each prefix test expects a class with that prefix to be the matching
            // model type.
            if (name.startsWith(QQ)){
                QQShareModel qqShareModel= (QQShareModel) t;
                // Deleting every row first keeps the table at a single row, so the fixed _Id of 0
                // on insert does not collide with an earlier row.
                db.delete(TABLE_QQ,null,null);
                ContentValues values=new ContentValues();
                values.put("qqOrderId",qqShareModel.getQqOrderId());
                values.put("qqZoneOrderId",qqShareModel.getQqZoneOrderId());
                values.put("doShare",qqShareModel.isDoShare()?1:0);
                values.put("doQQZoneShare",qqShareModel.isDoQQZoneShare()?1:0);
                values.put("doQQLogin",qqShareModel.isDoQQLogin()?1:0);
                values.put("qqLoginId",qqShareModel.getQqLoginId());
                values.put("_Id",0);
                db.insert(TABLE_QQ,null,values);
            }else if (name.startsWith(WX)){
                WXShareModel wxShareModel= (WXShareModel) t;
                db.delete(TABLE_WX,null,null);
                ContentValues values=new ContentValues();
                values.put("wxOrderId",wxShareModel.getWxOrderId());
                values.put("momentsOrderId",wxShareModel.getMomentsOrderId());
                values.put("doShare",wxShareModel.isDoShare()?1:0);
                values.put("doMomentsShare",wxShareModel.isDoMomentsShare()?1:0);
                // The model's isDoLogin value goes to the doWXLogin column, which select reads
                // back through setDoLogin.
                values.put("doWXLogin",wxShareModel.isDoLogin()?1:0);
                values.put("wxLoginId",wxShareModel.getWxLoginId());
                values.put("_Id",0);
                db.insert(TABLE_WX,null,values);
            }else if(name.startsWith(SINA)){
                SinaShareModel sinaShareModel= (SinaShareModel) t;
                db.delete(TABLE_SINA,null,null);
                ContentValues values=new ContentValues();
                values.put("shareId",sinaShareModel.getShareId());
                values.put("doShare",sinaShareModel.isDoShare()?1:0);
                values.put("doSinaLogin",sinaShareModel.isDoLogin()?1:0);
                values.put("sinaLoginId",sinaShareModel.getSinaLoginId());
                values.put("_Id",0);
                db.insert(TABLE_SINA,null,values);
            }

        } catch (SQLiteException se) {
            // Logged at debug level only; the caller gets no signal that the write failed.
            Log.d("HetShareDBHelper", se.toString());
        } finally {
            // The close runs on every path; on the null-model path db was never assigned, so the
            // close is skipped.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds a new model of the requested type from its platform's table and turns integer flags
     * back into booleans with == 1, so only a stored 1 reads as true. Returns null if the simple
     * name of tClass has none of the three prefixes or if an SQLiteException is caught. A null
     * tClass throws NullPointerException.
     */
    public synchronized static <T> T select(Context context, Class<T> tClass) {
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {
            if (tClass == null) {
                throw new NullPointerException("the class model cannot be null");
            }
            db = getDB(context, DBType.READ);
            String name=tClass.getSimpleName();
            if (name.startsWith(QQ)){
                cursor=db.query(TABLE_QQ,new String[]{"qqOrderId","qqZoneOrderId","doShare","doQQZoneShare","doQQLogin","qqLoginId"},null,null,null,null,null);
                QQShareModel qqShareModel=null;
                // If the table is empty the loop never runs, and a newly built model with no
                // setters applied is returned rather than null.
                if (cursor!=null){
                    qqShareModel=new QQShareModel();
                // Each row overwrites the same model, so with several rows the last one read wins;
                // save normally leaves just one row.
                while (cursor.moveToNext()) {
                    int doQQZoneShare = cursor.getInt(cursor.getColumnIndex("doQQZoneShare"));
                    int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
                    String qqOrderId = cursor.getString(cursor.getColumnIndex("qqOrderId"));
                    String qqZoneOrderId = cursor.getString(cursor.getColumnIndex("qqZoneOrderId"));
                    int doQQLogin=cursor.getInt(cursor.getColumnIndex("doQQLogin"));
                    String qqLoginId=cursor.getString(cursor.getColumnIndex("qqLoginId"));
                    qqShareModel.setDoQQLogin(doQQLogin==1);
                    qqShareModel.setDoQQZoneShare(doQQZoneShare == 1);
                    qqShareModel.setDoShare(doShare == 1);
                    qqShareModel.setQqLoginId(qqLoginId);
                    qqShareModel.setQqZoneOrderId(qqZoneOrderId);
                    qqShareModel.setQqOrderId(qqOrderId);
                }}
                return (T) qqShareModel;
            }else if (name.startsWith(WX)){
                cursor=db.query(TABLE_WX,new String[]{"wxOrderId","momentsOrderId","doShare","doMomentsShare","doWXLogin","wxLoginId"},null,null,null,null,null);
                WXShareModel wxShareModel=null;
                if (cursor!=null){
                    wxShareModel=new WXShareModel();
                while (cursor.moveToNext()) {
                    String wxOrderId = cursor.getString(cursor.getColumnIndex("wxOrderId"));
                    int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
                    String momentsOrderId = cursor.getString(cursor.getColumnIndex("momentsOrderId"));
                    int doMomentsShare = cursor.getInt(cursor.getColumnIndex("doMomentsShare"));
                    int doWXLogin=cursor.getInt(cursor.getColumnIndex("doWXLogin"));
                    String wxLoginId=cursor.getString(cursor.getColumnIndex("wxLoginId"));
                    wxShareModel.setWxOrderId(wxOrderId);
                    wxShareModel.setDoShare(doShare==1);
                    wxShareModel.setMomentsOrderId(momentsOrderId);
                    wxShareModel.setDoMomentsShare(doMomentsShare==1);
                    wxShareModel.setDoLogin(doWXLogin==1);
                    wxShareModel.setWxLoginId(wxLoginId);
                }}
             return (T) wxShareModel;
            }else if (name.startsWith(SINA)){
                cursor=db.query(TABLE_SINA,new String[]{"shareId","doShare","doSinaLogin","sinaLoginId"},null,null,null,null,null);
                SinaShareModel sinaShareModel=null;
                if (cursor!=null){
                    sinaShareModel=new SinaShareModel();
                while (cursor.moveToNext()) {
                    String shareId = cursor.getString(cursor.getColumnIndex("shareId"));
                    int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
                    // A stored 1 becomes setDoLogin(true), and any other value, including 0,
                    // becomes false.
                    int doSinaLogin = cursor.getInt(cursor.getColumnIndex("doSinaLogin"));
                    String sinaLoginId=cursor.getString(cursor.getColumnIndex("sinaLoginId"));
                    sinaShareModel.setDoShare(doShare==1);
                    sinaShareModel.setShareId(shareId);
                    sinaShareModel.setDoLogin(doSinaLogin==1);
                    sinaShareModel.setSinaLoginId(sinaLoginId);
                }
                }
                // The return value is computed before the finally block runs, so the model is
                // fully filled before the database and cursor are closed.
                return (T) sinaShareModel;

            }
        } catch (SQLiteException se) {
            Log.d("HetShareDBHelper",se.toString());
        } finally {
            if (db!=null){
                db.close();
            }
            if (cursor!=null){
                cursor.close();
            }
        }
        // Reached only when no prefix matched or an SQLiteException was caught and logged.
        return null;
    }
}
