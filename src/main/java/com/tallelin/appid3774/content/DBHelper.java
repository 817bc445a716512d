package com.tallelin.appid3774.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database behind BigCP: six tables with the provider's column names. applications,
 * contents and fields take their ids from the caller; modules, params and entities number their
 * own.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "paas.db";
	private static final int DATABASE_VERSION = 1;

	private static final String[] TABLES = { "applications", "modules", "params", "contents", "fields", "entities" };

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE applications (id INTEGER PRIMARY KEY, name TEXT, pribgcol TEXT, prifontcol TEXT, secbgcol TEXT, secfontcol TEXT, icon TEXT, logo TEXT, splash TEXT, version TEXT, language TEXT, currency TEXT, layout TEXT)");
		db.execSQL("CREATE TABLE modules (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, appid INTEGER, order_id INTEGER)");
		db.execSQL("CREATE TABLE params (id INTEGER PRIMARY KEY AUTOINCREMENT, modid INTEGER, name TEXT, type TEXT, type_struct TEXT, value TEXT)");
		db.execSQL("CREATE TABLE contents (id INTEGER PRIMARY KEY, name TEXT, type INTEGER, type_struct TEXT, serverid INTEGER, parentid INTEGER)");
		db.execSQL("CREATE TABLE fields (id INTEGER PRIMARY KEY, name TEXT, value TEXT, contentid INTEGER)");
		db.execSQL("CREATE TABLE entities (id INTEGER PRIMARY KEY AUTOINCREMENT, class_name TEXT, object_serialization TEXT)");
	}

	/**
	 * Everything stored is a copy of the cloud's data, so an upgrade starts again from empty
	 * tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
