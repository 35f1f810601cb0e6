package com.pribebex.misi20150909.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class MXDBHelper$DBHelper extends SQLiteOpenHelper
{
	final MXDBHelper helper;
	private final Context context;

	public MXDBHelper$DBHelper(MXDBHelper helper, Context context)
	{
		super(context, "pribebex.db", null, 1);
		this.helper = helper;
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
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
		db.insertOrThrow("mx_area", null, row);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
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
