/*
 * Stores and reads three two-level lookup tables (district, course_types and active_types), each
 * holding rows of id, parent_id and name. Saves bind each bean into one compiled insert inside a
 * single transaction, while deletes and child lookups go through SQLiteTemplate. The singleton and
 * the DBManager it uses sit in static fields that the first getMenuTopManager call fills in. After
 * destroy(), getMenuTopManager must be called again before any other method, because an instance
 * held from before would then reach a null manager.
 */
package com.briverix.hpx.activity.dbManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.briverix.hpx.bean.MenuTopBean;
import com.briverix.hpx.bean.MenuTopListBean;
import com.briverix.hpx.db.DBManager;
import com.briverix.hpx.db.SQLiteTemplate;

import java.util.List;

public class MenuTopManager {

	/**
	 * Built on the first request and returned on every later one until destroy() clears it.
	 */
	private static MenuTopManager menuTopManager = null;
	/**
	 * Static and shared by every instance; it is assigned only in the constructor.
	 */
	private static DBManager manager = null;

	private MenuTopManager(Context context) {
		manager = DBManager.getInstance(context);
	}

	/**
	 * The context is used only when no instance exists yet, so later calls get the same instance
	 * whatever context they pass.
	 */
	public static MenuTopManager getMenuTopManager(Context context) {
		if (menuTopManager == null) {
			menuTopManager = new MenuTopManager(context);
		}
		return menuTopManager;
	}

	/**
	 * Both fields are cleared together, so the next getMenuTopManager call builds a fresh instance
	 * and fetches DBManager again.
	 */
	public static void destroy() {
		menuTopManager = null;
		manager = null;
	}

	/**
	 * 保存地区信息
	 * @param disList
	 */
	public void saveDistrict(List<MenuTopBean> disList){
		String sql="insert into district (id,parent_id,name) values (?,?,?)";
		// Each save opens the database and closes it in finally, so no connection outlives the
		// call.
		SQLiteDatabase dataBase=manager.openDatabase();
		SQLiteStatement stat=dataBase.compileStatement(sql);
		dataBase.beginTransaction();
		try {
			// The one compiled statement is reused, and each bind overwrites the previous row's
			// values. An empty list commits an empty transaction. A null id, parent id or name
			// makes bindString throw, which rolls back every row of the list.
			for(MenuTopBean dis:disList){
				stat.bindString(1, dis.getId());
				stat.bindString(2, dis.getParentID());
				stat.bindString(3, dis.getName());
				stat.executeInsert();
			}
			// The transaction is committed only if every insert succeeds. If an insert throws, it
			// is rolled back, and the statement and database are still closed.
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
			stat.close();
			dataBase.close();
		}
	}
	
	/**
	 * 保存课程分类信息
	 * @param typList
	 */
	public void saveCourseTypes(List<MenuTopBean> typList){
		// Same transactional batch insert as saveDistrict, into course_types.
		String sql="insert into course_types (id,parent_id,name) values (?,?,?)";
		SQLiteDatabase dataBase=manager.openDatabase();
		SQLiteStatement stat=dataBase.compileStatement(sql);
		dataBase.beginTransaction();
		try {
			for(MenuTopBean typ:typList){
				stat.bindString(1, typ.getId());
				stat.bindString(2, typ.getParentID());
				stat.bindString(3, typ.getName());
				stat.executeInsert();
			}
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
			stat.close();
			dataBase.close();
		}
	}
	
	/**
	 * 保存活动分类信息
	 * @param typList
	 */
	public void saveActiveTypes(List<MenuTopBean> typList){
		// Same transactional batch insert as saveDistrict, into active_types.
		String sql="insert into active_types (id,parent_id,name) values (?,?,?)";
		SQLiteDatabase dataBase=manager.openDatabase();
		SQLiteStatement stat=dataBase.compileStatement(sql);
		dataBase.beginTransaction();
		try {
			for(MenuTopBean typ:typList){
				stat.bindString(1, typ.getId());
				stat.bindString(2, typ.getParentID());
				stat.bindString(3, typ.getName());
				stat.executeInsert();
			}
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
			stat.close();
			dataBase.close();
		}
	}
	/**
	 * 删除课程分类信息
	 */
	public void deleteCourseTypes(){
		// Removes every row of the table, with no parent filter.
		SQLiteTemplate.getInstance(manager, false).execSQL("delete from course_types");
	}
	
	/**
	 * 删除活动分类信息
	 */
	public void deleteActiveTypes(){
		SQLiteTemplate.getInstance(manager, false).execSQL("delete from active_types");
	}
	
	/**
	 * 删除地区信息
	 */
	public void deleteDistrict(){
		SQLiteTemplate.getInstance(manager, false).execSQL("delete from district");
	}
	/**
	 * 查询地区信息
	 */
	public List<MenuTopListBean> queryDistrict(String parentId){
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Only the direct children of parentId match, and with no ORDER BY they come back in
		// whatever order SQLite returns them.
		String sql = "select * from district where parent_id = ?";
        return st.queryForList(new SQLiteTemplate.RowMapper<MenuTopListBean>() {
            // Columns are looked up by name, so the shape of select * does not depend on their
            // order in the table.
            public MenuTopListBean mapRow(Cursor cursor, int index) {
            	MenuTopListBean menuTopBean= new MenuTopListBean();
            	menuTopBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            	menuTopBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            	menuTopBean.setParentID(cursor.getString(cursor.getColumnIndex("parent_id")));
                return menuTopBean;
            }
        }, sql, new String[]{parentId});
		
	}
	/**
	 * 查询课程分类信息
	 */
	public List<MenuTopListBean> queryCourseTypes(String parentId){
		// Same child lookup as queryDistrict, over course_types.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		String sql = "select * from course_types where parent_id = ?";
        return st.queryForList(new SQLiteTemplate.RowMapper<MenuTopListBean>() {
            public MenuTopListBean mapRow(Cursor cursor, int index) {
            	MenuTopListBean menuTopBean= new MenuTopListBean();
            	menuTopBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            	menuTopBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            	menuTopBean.setParentID(cursor.getString(cursor.getColumnIndex("parent_id")));
                return menuTopBean;
            }
        }, sql, new String[]{parentId});
		
	}
	/**
	 * 查询活动分类信息
	 */
	public List<MenuTopListBean> queryActiveTypes(String parentId){
		// Same child lookup as queryDistrict, over active_types.
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		String sql = "select * from active_types where parent_id = ?";
        return st.queryForList(new SQLiteTemplate.RowMapper<MenuTopListBean>() {
            public MenuTopListBean mapRow(Cursor cursor, int index) {
            	MenuTopListBean menuTopBean= new MenuTopListBean();
            	menuTopBean.setId(cursor.getString(cursor.getColumnIndex("id")));
            	menuTopBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            	menuTopBean.setParentID(cursor.getString(cursor.getColumnIndex("parent_id")));
                return menuTopBean;
            }
        }, sql, new String[]{parentId});
	}
	
}
