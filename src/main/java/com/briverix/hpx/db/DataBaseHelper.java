/*
 * SQLite helper that, on first creation, builds three lookup tables with the same shape: district,
 * course_types and active_types. Each has an autoincrement _id plus id, parent_id and name
 * columns. onUpgrade walks the version steps one by one. The one-argument constructor reads its
 * name and version from the same data_name and data_version resources as DBManager, so both open
 * the same file at the same version.
 */
package com.briverix.hpx.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briverix.hpx.R;

/**
*
* <p>
* 标题: 本地数据（SQLite）初始化
* </p>
* <p>
* 功能等:初建表
* </p>
*
*/
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * sdk>=11才可调用
     */
	@SuppressLint("NewApi")
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBaseHelper(Context context) {
        // The version string must parse as an int, and SQLiteOpenHelper rejects a version below 1
        // with IllegalArgumentException.
        super(context, context.getResources().getString(R.string.data_name), null, Integer.parseInt(context.getResources().getString(R.string.data_version)));
    }

    /**
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file has no version yet, so a table added here never
        // reaches an existing install unless onUpgrade also creates it.
        StringBuffer buf = null;
        // 建数据表: 所属区域编号表
        buf= new StringBuffer();
        buf.append("create table [district] ");
        buf.append(" (");
        // SQLite accepts the bracketed names as quoted identifiers, and _id serves as the row key.
        buf.append("[_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, ");// 主键
        // nvarchar gets TEXT affinity in SQLite, and id and parent_id have no unique or foreign
        // key, so duplicates and dangling parents are stored as given.
        buf.append("[id] nvarchar,");// 区域编号
        buf.append("[parent_id] nvarchar, [name] nvarchar"); // 所属区域编号和名称
        buf.append(");");
        db.execSQL(buf.toString());
        
		// 建数据表: 课程分类编号表
        buf= new StringBuffer();
        buf.append("create table [course_types] ");
        buf.append(" (");
        buf.append("[_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, ");// 主键
        buf.append("[id] nvarchar,");// 课程编号
        buf.append("[parent_id] nvarchar, ");
        buf.append("[name] nvarchar"); // 课程名称

        buf.append(");");
        db.execSQL(buf.toString());

		// 建数据表: 活动分类编号表
        buf= new StringBuffer();
        buf.append("create table [active_types] ");
        buf.append(" (");
        buf.append("[_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, ");// 主键
        buf.append("[id] nvarchar,");// 活动编号
        buf.append("[parent_id] nvarchar, ");
        buf.append("[name] nvarchar"); // 活动名称
        buf.append(");");
        db.execSQL(buf.toString());
    }

    /**
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass covers the step from version v to v+1. Going from 1 to 3 visits v=1 and then
        // v=2.
        for (int v = oldVersion; v < newVersion; v++) {
            switch(v) {
                case 1:

                default:
                    break;
            }
        }
    }

    /**
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only delegates, so opening adds nothing beyond the default behavior.
        super.onOpen(db);
    }

}
