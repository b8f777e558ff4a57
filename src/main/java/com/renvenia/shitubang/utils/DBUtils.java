/*
 * Wraps DBHelper with one-call insert, delete, update and query helpers, plus a formatter that
 * turns downloaded byte counts into megabyte text for the UI. Each write opens the writable
 * database, runs its single operation inside a transaction and catches RuntimeException, so a
 * failure is only logged and never thrown. Reads use the readable database and hand the Cursor
 * straight back, so the caller must close it and must handle a null result.
 */
package com.renvenia.shitubang.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * 数据库操作的Util类
 *
 */
public class DBUtils {

    /**
     * 下载的数据格式
     */
    public static final DecimalFormat DF = new DecimalFormat("0.00");

    /**
     * 格式化下载的数据,呈现在app中
     * @param finished
     * @param total
     * @return
     */
    public static String getDownloadPerSize(long finished, long total) {
        // Dividing by 1048576 (2^20 bytes) gives megabytes, formatted to two decimals; for example
        // finished 5242880 and total 10485760 give "5.00M/10.00M".
        return DF.format(finished / 1048576f) + "M/" + DF.format(total / 1048576f) + "M";
    }

    /**
     * Created in the constructor, so each DBUtils instance holds its own helper for the same
     * stb.db file.
     */
    private DBHelper dbHelper;

    /**
     * 构造数据库
     * @param context
     */
    public DBUtils(Context context) {
        // Schema version 1 is used when no version is given.
        dbHelper = new DBHelper(context, 1);
    }
    /**
     * 构造数据库
     * @param context
     * @param db_version
     */
    public DBUtils(Context context,int db_version){
        dbHelper = new DBHelper(context, db_version);
    }

    /**
     * 数据库插入的基本方法
     * @param table_name
     * @param nullColumnHack
     * @param values
     * @return
     */
    public int insert(String table_name, String nullColumnHack, ContentValues values){
        // Stays -1 when the insert throws, so callers get -1 both for an exception and for a
        // failure that SQLiteDatabase.insert reports itself.
        long res = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            res = db.insert(table_name, nullColumnHack, values);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e("insert error. ", e.toString());
        } finally {
            db.endTransaction();
        }
        Log.e("insert error. ", "插入成功");
        return (int)res;
    }
    /**
     * 数据库删除的基本方法
     * @param table_name
     * @param whereClause
     * @param whereArgs
     */
    public void delete(String table_name, String whereClause, String whereArgs){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // whereClause is one column name that gets "=?" appended, and whereArgs is its single
            // value; for example ("PeriodItem", "current_class", "abc") deletes the rows whose
            // current_class is abc.
            db.delete(table_name, whereClause + "=?", new String[]{String.valueOf(whereArgs)});
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e("delete error. ", e.toString());
        } finally {
            db.endTransaction();
        }
    }
    /**
     * 数据库更新的基本方法
     * @param table_name
     * @param values
     * @param whereClause
     * @param whereArgs
     */
    public void update(String table_name, ContentValues values, String whereClause, String whereArgs){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // whereArgs is written into the condition text as given, with no placeholder, so a
            // text value must arrive already quoted, e.g. "'abc'" to build current_class='abc'.
            db.update(table_name, values, whereClause + "=" + whereArgs, null);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e("update error. ", e.toString());
        }
        finally {
            db.endTransaction();
        }
    }
    /**
     * 数据库查询的基本方法
     * @param table
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @param limit
     * @return
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, Integer limit) {
        Cursor cursor = null;
        try{
            // A non-null limit is passed as its decimal text, so 10 becomes "10"; a null limit
            // selects the overload that has no limit.
            if (limit != null) {
                //执行查询
                //				table 表名。相当于select语句from关键字后面的部分。如果是多表联合查询，可以用逗号将两个表名分开。
                //				columns  要查询出来的列名。相当于select语句select关键字后面的部分。
                //				selection 查询条件子句，相当于select语句where关键字后面的部分，在条件子句允许使用占位符“?”
                //				selectionArgs 对应于selection语句中占位符的值，值在数组中的位置与占位符在语句中的位置必须一致，否则就会有异常。
                //				groupBy 相当于select语句group by关键字后面的部分
                //				having 相当于select语句having关键字后面的部分
                //				orderBy 相当于select语句order by关键字后面的部分，如：person_id desc
                //				limit 分页查询的限制。相当于select语句limit关键字后面的部分。
                cursor = dbHelper.getReadableDatabase()
                        .query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit + "");

            } else {
                cursor = dbHelper.getReadableDatabase()
                        .query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            }
        } catch (RuntimeException e) {
            Log.e("query error. ", e.toString());
        }
        // Null when the query threw.
        return cursor;
    }

}
