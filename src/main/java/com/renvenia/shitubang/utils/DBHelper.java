/*
 * Opens the app's SQLite database file through the platform's SQLiteOpenHelper and, when the file
 * is first created, builds the single PeriodItem table that holds course download rows; the
 * version passed to the constructor decides whether onCreate or onUpgrade runs.
 */
package com.renvenia.shitubang.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类,负责创建课程下载表
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库的名字
     */
	private static final String DATABASE_NAME = "stb.db";

    /**
     * 构造方法
     * @param context
     * @param version
     */
    public DBHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    /**
     * 创建课程下载数据表
     * @param db
     */
	@Override
	public void onCreate(SQLiteDatabase db) {
        //创建课程下载表
		String CREATE_TABLE_PERIOD = "CREATE TABLE PeriodItem("
				+ "current_user TEXT PRIMARY KEY, "
				+ "current_size TEXT, "
				+ "current_length INTEGER, "
				+ "course_name TEXT, "
                + "course_id TEXT, "
                + "period_name TEXT, "
                + "period_url TEXT , "
				+ "current_class TEXT NOT NULL, "
				+ "period_num INTEGER ) ";
		// onCreate runs only once per database file, so a change to this schema does not reach
		// devices that already have the file.
		db.execSQL(CREATE_TABLE_PERIOD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
