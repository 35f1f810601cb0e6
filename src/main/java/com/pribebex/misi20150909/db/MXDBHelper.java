/*
 * Holds one process-wide SQLite database, wraps insert, update, delete and query calls on it, and
 * tells registered screens which table changed. init must run first: it opens the writable
 * database through the nested DBHelper, which creates ten tables on first open and fills mx_area
 * from a bundled CSV. insert, delete and update notify every registered MXActivity and
 * MXTabActivity after a change that took effect; bulkInsert and execSQL notify no one. Query
 * methods either return a Cursor the caller must close, or read one value and close the cursor
 * themselves.
 */
package com.pribebex.misi20150909.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXTabActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MXDBHelper
{
	private static final String logTag = MXDBHelper.class.getSimpleName();
	/**
	 * Null until init is called; every other method dereferences it, so calling them earlier
	 * throws NullPointerException.
	 */
	private SQLiteDatabase database;
	/**
	 * Per-instance set of MXActivity listeners; as a HashSet, registering the same activity twice
	 * keeps one entry.
	 */
	private Set activities = new HashSet();
	/**
	 * Static, unlike activities, so tab activities can register through the static methods before
	 * getInstance is ever called.
	 */
	private static Set tabActivities = new HashSet();
	private static MXDBHelper instance;

	/**
	 * Creates the single instance on first call and returns the same object afterwards; the
	 * private constructor leaves the database unset until init.
	 */
	public static MXDBHelper getInstance()
	{
		if (instance == null)
			instance = new MXDBHelper();
		return instance;
	}

	/**
	 * 注册MXTabActivity
	 * 
	 * @param activity
	 */
	public static void registerTabActivity(MXTabActivity activity)
	{
		tabActivities.add(activity);
	}

	/**
	 * 取消注册MXTabActivity
	 * 
	 * @param activity
	 */
	public static void unregisterTabActivity(MXTabActivity activity)
	{
		tabActivities.remove(activity);
	}

	private MXDBHelper()
	{

	}

	/**
	 * Inserts all rows in one transaction: insertOrThrow throws on the first failing row, so
	 * setTransactionSuccessful is skipped and endTransaction rolls back every row already
	 * inserted. No listener is notified.
	 */
	public void bulkInsert(String table, ContentValues[] contentValues)
	{
		database.beginTransaction();
		try
		{
			for (ContentValues cv : contentValues)
			{
				long insert = database.insertOrThrow(table, null, cv);
				if (insert <= 0)
				{

				}
			}
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}
	}

	public void delete(String tableName, String whereClause)
	{
		// The where clause is used as given, with no bound arguments, and listeners are notified
		// only when at least one row was deleted.
		int delete = database.delete(tableName, whereClause, null);
		if (delete > 0)
		{
			for (Iterator iterator = activities.iterator(); iterator.hasNext();)
			{
				MXActivity activity = (MXActivity) iterator.next();
				activity.onDbChanged(tableName);
			}

			for (Iterator iterator = tabActivities.iterator(); iterator.hasNext();)
			{
				MXTabActivity tabActivity = (MXTabActivity) iterator.next();
				tabActivity.onDbChanged(tableName);
			}
		}
	}

	/**
	 * Errors are printed and swallowed, so the caller cannot tell whether the statement ran.
	 */
	public void execSQL(String sql)
	{
		try
		{
			database.execSQL(sql);
		}
		catch (SQLiteException sqLiteException)
		{
			sqLiteException.printStackTrace();
		}
	}

	public String getString(String tableName, String whereColumn, String whereArg, String columnName)
	{
		// A non-empty argument is URL-encoded before matching, so "a b" becomes "a+b"; an empty or
		// null argument is passed through unchanged.
		String whereA = whereArg;
		if (!TextUtils.isEmpty(whereA))
		{
			whereA = URLEncoder.encode(whereA);
		}
		return getString(tableName, new String[]
		{ whereColumn }, new String[]
		{ whereA }, columnName);
	}

	/**
	 * 查询一个字段的值
	 * 
	 * @param tableName
	 * @param whereColumns
	 * @param whereArgs
	 * @param columnName
	 * @return
	 */
	public String getString(String tableName, String[] whereColumns, String[] whereArgs, String columnName)
	{
		String result = null;
		StringBuffer whereClause = new StringBuffer();
		String[] selectionArgs = null;
		// If either array is null no condition is built, and the query reads the first row of the
		// whole table.
		if (whereColumns != null && whereArgs != null)
		{
			// Mismatched lengths log an error and return null without querying.
			if (whereColumns.length != whereArgs.length)
			{
				Log.e(logTag, "whereColumns.length!=whereArgs.length");
				return result;
			}

			selectionArgs = new String[whereArgs.length];
			for (int i = 0; i < whereColumns.length; i++)
			{
				String aColumn = whereColumns[i];
				String aArg = whereArgs[i];
				// Conditions are joined with and, so columns {"a","b"} give "a=? and b=?".
				if (whereClause.length() > 0)
				{
					whereClause.append(" and ");
				}

				// 参数通过绑定传入，不拼接到SQL中
				whereClause.append(aColumn + "=?");
				// String.valueOf turns a null argument into the text "null", so it matches that
				// text rather than SQL NULL.
				selectionArgs[i] = String.valueOf(aArg);
			}
		}

		Cursor cursor = database.query(tableName, null, whereClause.toString(), selectionArgs, null, null, null);
		// Only the first matching row is read; no match leaves the result null.
		if (cursor.moveToFirst())
		{
			result = cursor.getString(cursor.getColumnIndex(columnName));
		}
		if (cursor != null)
		{
			cursor.close();
		}

		return result;
	}

	/**
	 * 初始化db
	 * 
	 * @param context
	 */
	public void init(Context context)
	{
		// Opening the writable database runs DBHelper.onCreate on first use, or onUpgrade when the
		// stored version is older.
		database = new DBHelper(this, context).getWritableDatabase();
	}

	/**
	 * 插入记录
	 * 
	 * @param table
	 * @param args
	 */
	public void insert(String table, ContentValues args)
	{
		// insert returns -1 on failure instead of throwing, and listeners are notified only on
		// success.
		long insert = database.insert(table, "", args);
		if (insert != -1)
		{
			for (Iterator iterator = activities.iterator(); iterator.hasNext();)
			{
				MXActivity activity = (MXActivity) iterator.next();
				activity.onDbChanged(table);
			}

			for (Iterator iterator = tabActivities.iterator(); iterator.hasNext();)
			{
				MXTabActivity tabActivity = (MXTabActivity) iterator.next();
				tabActivity.onDbChanged(table);
			}
		}
	}

	/**
	 * 查询
	 * 
	 * @param sql
	 * @return
	 */
	public Cursor query(String sql)
	{
		// Returns null when the SQL fails; otherwise the caller owns the cursor and must close it.
		Cursor rawQuery = null;
		try
		{
			rawQuery = database.rawQuery(sql, null);
		}
		catch (SQLiteException sqLiteException)
		{
			sqLiteException.printStackTrace();
		}
		return rawQuery;
	}
	
	public Cursor query(String tableName,String strWhere){
		// The caller must close the returned cursor; strWhere is used as raw SQL with no bound
		// arguments.
		return database.query(tableName, null, strWhere,null, null, null, null);
	}

	/**
	 * 查询
	 * 
	 * @param sql
	 * @param pos
	 * @return
	 */
	@Deprecated
	public Object query(String sql, int pos)
	{
		return query(sql, pos, null);
	}

	/**
	 * 查询第pos行；columnName为空时以Map返回整行
	 * 
	 * @param sql
	 * @param pos
	 * @param columnName
	 * @return
	 */
	@Deprecated
	public Object query(String sql, int pos, String columnName)
	{
		Object result = null;
		Log.d(logTag, "sql=" + sql);
		// pos is zero-based; a position below zero or past the last row makes moveToPosition fail
		// and the result stay null.
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToPosition(pos))
		{
			if (!TextUtils.isEmpty(columnName))
			{
				result = cursor.getString(cursor.getColumnIndex(columnName));
				cursor.close();
			}
			else
			{
				// Whole-row mode maps each column name to its value read as a string.
				Map map = new HashMap();
				String[] columnNames = cursor.getColumnNames();
				for (int i = 0; i < columnNames.length; i++)
				{
					map.put(columnNames[i], cursor.getString(i));
				}
				cursor.close();
				result = map;
			}
		}
		else
		{
			cursor.close();
		}

		return result;
	}

	/**
	 * 加载Double
	 * 
	 * @param sql
	 * @return
	 */
	public double queryDouble(String sql)
	{
		// Reads the first column of the first row; an empty result gives 0 and an SQLiteException
		// gives -1.
		double result = 0;
		try
		{
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.moveToFirst())
			{
				result = cursor.getDouble(0);
			}
			cursor.close();
		}
		catch (SQLiteException sqLiteException)
		{
			result = -1;
		}
		return result;
	}

	/**
	 * 加载Int
	 * 
	 * @param sql
	 * @return
	 */
	public int queryInt(String sql)
	{
		// The cast truncates toward zero: 2.9 gives 2, and -1 stays -1.
		return (int) queryDouble(sql);
	}

	/**
	 * 注册activity
	 * 
	 * @param activity
	 */
	public void registerActivity(MXActivity activity)
	{
		activities.add(activity);
	}

	/**
	 * 注销activity
	 * 
	 * @param activity
	 */
	public void unregisterActivity(MXActivity activity)
	{
		activities.remove(activity);
	}

	public void update(String table, ContentValues values, String whereClause)
	{
		// Defaults to notifying listeners.
		update(table, values, whereClause, true);
	}

	public void update(String table, ContentValues values, String whereClause, boolean onChanged)
	{
		int updateIndex = database.update(table, values, whereClause, null);
		// Passing onChanged as false lets a caller write without triggering onDbChanged callbacks;
		// otherwise listeners fire only if a row changed.
		if (onChanged && updateIndex > 0)
		{
			for (Iterator iterator = activities.iterator(); iterator.hasNext();)
			{
				MXActivity activity = (MXActivity) iterator.next();
				activity.onDbChanged(table);
			}

			for (Iterator iterator = tabActivities.iterator(); iterator.hasNext();)
			{
				MXTabActivity tabActivity = (MXTabActivity) iterator.next();
				tabActivity.onDbChanged(table);
			}
		}
	}

	/**
	 * Opens pribebex.db at schema version 1; raising that version makes onUpgrade drop and rebuild
	 * every table.
	 */
	static class DBHelper extends SQLiteOpenHelper
	{
		final MXDBHelper helper;
		private final Context context;

		public DBHelper(MXDBHelper helper, Context context)
		{
			super(context, "pribebex.db", null, 1);
			this.helper = helper;
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Only mx_number uses IF NOT EXISTS; each other CREATE statement would fail if its
			// table already existed.
			db.execSQL("CREATE TABLE IF NOT EXISTS mx_number (id INTEGER PRIMARY KEY );");
			db.execSQL("CREATE TABLE mx_push (id INTEGER PRIMARY KEY, title TEXT, content TEXT, extra TEXT, member_id TEXT, date TEXT);");
			db.execSQL("CREATE TABLE mx_page_property (id INTEGER PRIMARY KEY, key TEXT, value TEXT);");
			db.execSQL("CREATE TABLE mx_collect ( cat_id TEXT, item_id TEXT, module TEXT, data_module TEXT,dept_id TEXT, PRIMARY KEY ( cat_id , item_id, dept_id ) );");
			db.execSQL("CREATE TABLE mx_cart (cart_id INTEGER PRIMARY KEY AUTOINCREMENT, cat_id TEXT, pro_id TEXT, module TEXT,dept_id TEXT, data_module TEXT, number TEXT);");
			db.execSQL("CREATE TABLE mx_cache (id INTEGER PRIMARY KEY , key TEXT, value TEXT);");
			db.execSQL("CREATE TABLE mx_form_offline (id INTEGER PRIMARY KEY AUTOINCREMENT , url TEXT, tablename TEXT, data TEXT);");
			db.execSQL("CREATE TABLE mx_choose(id INTEGER PRIMARY KEY AUTOINCREMENT, parentid INTEGER, name TEXT, ischild INTEGER );");
			db.execSQL("CREATE TABLE mx_choose_data(id INTEGER PRIMARY KEY AUTOINCREMENT, parentid INTEGER, name TEXT, listorder INTEGER, typeid INTEGER);");
			db.execSQL("CREATE TABLE mx_area (id INTEGER PRIMARY KEY, name TEXT, level INTEGER, parentid INTEGER);");
			// Area rows are inserted inside onCreate, so they exist before any caller gets the
			// database.
			fillArea(db);
		}

		/**
		 * 省市数据：assets/area.csv 第一行是国家（id 1，level 0），其后每行一个省级行政区（level 1，parentid 1）及其地级行政区
		 * （level 2，parentid 为所属省的 id）；id 按文件顺序从 1 起
		 */
		private void fillArea(SQLiteDatabase db)
		{
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("area.csv"), "UTF-8"));
				int id = 1;
				// For lines "N", "P,A,B", "Q,C" the ids are N=1, P=2, A=3, B=4 (parent 2), Q=5,
				// C=6 (parent 5): each province takes the next id and its cities follow it.
				area(db, id, in.readLine(), 0, 0);
				for (String line = in.readLine(); line != null; line = in.readLine())
				{
					String[] names = line.split(",");
					int province = ++id;
					area(db, province, names[0], 1, 1);
					for (int c = 1; c < names.length; c++)
						area(db, ++id, names[c], 2, province);
				}
				in.close();
			}
			catch (IOException e)
			{
				// Rethrown unchecked, so a missing or unreadable asset makes database creation
				// fail and the creation transaction is not committed.
				throw new IllegalStateException("assets/area.csv", e);
			}
		}

		private static void area(SQLiteDatabase db, int id, String name, int level, int parentid)
		{
			ContentValues row = new ContentValues();
			row.put("id", id);
			row.put("name", name);
			row.put("level", level);
			row.put("parentid", parentid);
			// insertOrThrow makes a duplicate id abort the fill.
			db.insertOrThrow("mx_area", null, row);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Drops all ten tables created in onCreate, then recreates them; no stored rows are
			// carried over.
			db.execSQL("DROP TABLE IF EXISTS mx_number");
			db.execSQL("DROP TABLE IF EXISTS mx_push");
			db.execSQL("DROP TABLE IF EXISTS mx_page_property");
			db.execSQL("DROP TABLE IF EXISTS mx_collect");
			db.execSQL("DROP TABLE IF EXISTS mx_cart");
			db.execSQL("DROP TABLE IF EXISTS mx_cache");
			db.execSQL("DROP TABLE IF EXISTS mx_form_offline");
			db.execSQL("DROP TABLE IF EXISTS mx_area");
			db.execSQL("DROP TABLE IF EXISTS mx_choose");
			db.execSQL("DROP TABLE IF EXISTS mx_choose_data");
			onCreate(db);
		}

	}
}
