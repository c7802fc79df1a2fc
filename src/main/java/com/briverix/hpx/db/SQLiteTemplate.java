package com.briverix.hpx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 标题: 数据库操作模板
 * </p>
 * Each call opens the database through DBManager and closes it again; errors are logged, not
 * thrown.
 */
public class SQLiteTemplate {

    private static final String TAG = "SQLiteTemplate";
    private DBManager dBManager;

    private SQLiteTemplate(DBManager dBManager) {
        this.dBManager = dBManager;
    }

    /**
     * isTransaction is accepted for the callers' sake; every call runs on its own.
     */
    public static SQLiteTemplate getInstance(DBManager dBManager, boolean isTransaction) {
        // A new template each call; isTransaction changes nothing.
        return new SQLiteTemplate(dBManager);
    }

    public void execSQL(String sql) {
        SQLiteDatabase db = null;
        try {
            db = dBManager.openDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e(TAG, "execSQL: " + sql, e);
        } finally {
            // Runs even when opening failed, so db may still be null here.
            dBManager.closeDatabase(db, null);
        }
    }

    /**
     * Always returns a mutable list, empty when nothing matched or the query failed.
     */
    public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dBManager.openDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
            // A new cursor starts before the first row, so the loop visits every row once.
            while (cursor.moveToNext()) {
                // The index passed on is the cursor's 0-based row position.
                list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
            }
        } catch (Exception e) {
            // Rows mapped before the failure stay in the returned list.
            Log.e(TAG, "queryForList: " + sql, e);
        } finally {
            dBManager.closeDatabase(db, cursor);
        }
        return list;
    }

    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }
}
