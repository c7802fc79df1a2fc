/*
 * Lazy singleton that keeps the first Context given to getInstance. Later calls return that
 * instance and ignore their argument. Every openDatabase call builds a fresh DataBaseHelper from
 * the data_name and data_version string resources. Callers hand the database and cursor back to
 * closeDatabase.
 */
package com.briverix.hpx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briverix.hpx.R;

/**
*
* <p>
* 标题: 数据库连接管理
* </p>
*
*/
public class DBManager {

    private static DBManager dBManager = null;
    private Context mContext = null;

    private DBManager(Context ctx) {
        mContext = ctx;
    }

    public static DBManager getInstance(Context context) {
        if(dBManager == null)
            dBManager = new DBManager(context);
        return dBManager;
    }

    /**
     * Either argument may be null, and the database is closed before the cursor.
     */
    public void closeDatabase(SQLiteDatabase dataBase, Cursor cursor) {
        if (dataBase != null) {
            dataBase.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }
    /**
     * 尝试获取数据库的引用。
     */
    public SQLiteDatabase openDatabase() {
        return getDatabaseHelper().getReadableDatabase();
    }

    public DataBaseHelper getDatabaseHelper() {
        String dbName  = mContext.getResources().getString(R.string.data_name);
        // data_version must hold a plain integer; otherwise parseInt throws NumberFormatException.
        int    dbVer   = Integer.parseInt(mContext.getResources().getString(R.string.data_version));
        return new DataBaseHelper(mContext, dbName, null, dbVer);
    }
}
