package com.pribebex.misi20150909.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MXDBHelper$DBHelper extends SQLiteOpenHelper
{
	final MXDBHelper helper;

	public MXDBHelper$DBHelper(MXDBHelper helper, Context context)
	{
		super(context, "pribebex.db", null, 1);
		this.helper = helper;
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
		db.execSQL("DROP TABLE IF EXISTS CREATE TABLE mx_choose(id INTEGER PRIMARY KEY AUTOINCREMENT, parentid INTEGER, name TEXT, ischild INTEGER );");
		db.execSQL("DROP TABLE IF EXISTS CREATE TABLE mx_choose_data(id INTEGER PRIMARY KEY AUTOINCREMENT, parentid INTEGER, name TEXT, listorder INTEGER, typeid INTEGER);");
		onCreate(db);
	}

}
