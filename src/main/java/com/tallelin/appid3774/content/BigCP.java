/*
 * Exposes six SQLite tables (applications, modules, params, contents, fields and entities) through
 * one ContentProvider, with each table under its own authority. A static UriMatcher maps either a
 * bare table URI or a table/column/value URI to an integer code. query, update, delete and getType
 * switch on that code to pick the table and, for the column form, an equality filter on the last
 * path segment. insert and bulkInsert accept only the bare table URIs. Every call takes its
 * database from the helper built in onCreate, and insert, update and delete post a change
 * notification that the cursors from query listen for.
 */
package com.tallelin.appid3774.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Keeps one instance field, the helper. All routing data (matcher codes, URIs and projection maps)
 * is static and is filled once by the static initializer at the end of the class, so it is ready
 * before any instance method runs.
 */
public class BigCP extends ContentProvider {
	/**
	 * Column names of the applications table. Each string serves as a ContentValues key, as the
	 * middle path segment of a column-form URI, and as a projection-map entry at once. Renaming
	 * one therefore changes both the SQL column it names and the URI a caller must build to filter
	 * on it.
	 */
	public static final String APPCURRENCY = "currency";
	public static final String APPICON = "icon";
	public static final String APPID = "id";
	public static final String APPLANGUAGE = "language";
	public static final String APPLAYOUT = "layout";
	public static final String APPLOGO = "logo";
	public static final String APPNAME = "name";
	public static final String APPPRIBGCOL = "pribgcol";
	public static final String APPPRIFONTCOL = "prifontcol";
	public static final String APPSECBGCOL = "secbgcol";
	public static final String APPSECFONTCOL = "secfontcol";
	public static final String APPSPLASH = "splash";
	public static final String APPVERSION = "version";
	/**
	 * Several tables reuse the column names id, name, type and value, so these constants repeat
	 * the same strings. Nothing here tells tables apart by column name; the matcher separates them
	 * by authority and by the first path segment.
	 */
	public static final String CONTENTSID = "id";
	public static final String CONTENTSNAME = "name";
	public static final String CONTENTSPARENTID = "parentid";
	public static final String CONTENTSSERVERID = "serverid";
	public static final String CONTENTSTYPE = "type";
	public static final String CONTENTSTYPE_STRUCT = "type_struct";
	public static final String ENTITIESCLASS = "class_name";
	public static final String ENTITIESID = "id";
	public static final String ENTITIESOBJECT = "object_serialization";
	public static final String FIELDSCONTENTID = "contentid";
	public static final String FIELDSID = "id";
	public static final String FIELDSNAME = "name";
	public static final String FIELDSVALUE = "value";
	public static final String MODAPPID = "appid";
	public static final String MODID = "id";
	public static final String MODORDER = "order_id";
	public static final String MODTYPE = "type";
	public static final String PARAMSID = "id";
	public static final String PARAMSMODID = "modid";
	public static final String PARAMSNAME = "name";
	public static final String PARAMSTYPE = "type";
	public static final String PARAMSTYPE_STRUCT = "type_struct";
	public static final String PARAMSVALUE = "value";
	/**
	 * Resolves to "id ASC". query applies it to whichever table was matched, which works because
	 * the id constant of every table is the string "id".
	 */
	public static final String DEFAULT_SORT_ORDER = PARAMSID + " ASC";

	/**
	 * UriMatcher matches authority and path together, so a table path under another table's
	 * authority, such as params under the applications authority, finds no pattern and every
	 * method throws IllegalArgumentException.
	 */
	private static final String APP_AUTHORITY = "com.tallelin.appid3774.content.applicationsprovider";
	private static final String MOD_AUTHORITY = "com.tallelin.appid3774.content.modulesprovider";
	private static final String PARAM_AUTHORITY = "com.tallelin.appid3774.content.paramsprovider";
	private static final String CONTENT_AUTHORITY = "com.tallelin.appid3774.content.contentsprovider";
	private static final String FIELD_AUTHORITY = "com.tallelin.appid3774.content.fieldsprovider";
	private static final String ENTITY_AUTHORITY = "com.tallelin.appid3774.content.entitiesprovider";

	/**
	 * Each table name is also the first path segment of its URIs. The names are already lower
	 * case, so the toLowerCase calls applied to them below return the same text.
	 */
	private static final String APPLICATION_TABLE_NAME = "applications";
	private static final String MODULES_TABLE_NAME = "modules";
	private static final String PARAMS_TABLE_NAME = "params";
	private static final String CONTENTS_TABLE_NAME = "contents";
	private static final String FIELDS_TABLE_NAME = "fields";
	private static final String ENTITIES_TABLE_NAME = "entities";

	// Codes returned by the URI matcher, one for each URI pattern
	private static final int PARAMS = 10;
	private static final int PARAMS_ID = 11;
	private static final int PARAMS_NAME = 12;
	private static final int PARAMS_TYPE = 13;
	private static final int PARAMS_TYPESTRUCT = 14;
	private static final int PARAMS_VALUE = 15;
	private static final int PARAMS_MODID = 16;
	private static final int ABSCONTENTS = 20;
	private static final int ABSCONTENTS_ID = 21;
	private static final int ABSCONTENTS_NAME = 22;
	private static final int ABSCONTENTS_TYPE = 23;
	private static final int ABSCONTENTS_TYPESTRUCT = 24;
	private static final int ABSCONTENTS_PARENTID = 25;
	private static final int ABSCONTENTS_SERVERID = 26;
	private static final int MODULES = 30;
	private static final int MODULES_ID = 31;
	private static final int MODULES_TYPE = 32;
	private static final int MODULES_APPID = 33;
	private static final int MODULES_ORDER = 34;
	/**
	 * The applications codes run from 40 to 47, then 49, then 410 to 414. The switches only
	 * compare codes for equality, so the sole rule is that no two registered patterns share a
	 * code, which holds across all six tables.
	 */
	private static final int APPLICATIONS = 40;
	private static final int APPLICATIONS_ID = 41;
	private static final int APPLICATIONS_NAME = 42;
	private static final int APPLICATIONS_PRIBGCOL = 43;
	private static final int APPLICATIONS_PRIFONTCOL = 44;
	private static final int APPLICATIONS_SECBGCOL = 45;
	private static final int APPLICATIONS_SECFONTCOL = 46;
	private static final int APPLICATIONS_ICON = 47;
	private static final int APPLICATIONS_VERSION = 49;
	private static final int APPLICATIONS_LOGO = 410;
	private static final int APPLICATIONS_SPLASH = 411;
	private static final int APPLICATIONS_LANG = 412;
	private static final int APPLICATIONS_CURRENCY = 413;
	private static final int APPLICATIONS_LAYOUT = 414;
	private static final int FIELDS = 50;
	private static final int FIELDS_ID = 51;
	private static final int FIELDS_NAME = 52;
	private static final int FIELDS_VALUE = 53;
	private static final int FIELDS_CONTENTID = 54;
	private static final int ENTITIES = 60;
	private static final int ENTITIES_ID = 61;
	private static final int ENTITIES_CLASS = 62;
	private static final int ENTITIES_OBJECT = 63;

	/**
	 * Public URIs for callers. The bare form, the applications authority followed by
	 * /applications, matches APPLICATIONS. Each field form ends in a column name and matches
	 * nothing until a value segment is added: APP_NAME_FIELD_CONTENT_URI plus "/Shop" gives
	 * applications/name/Shop, which matches APPLICATIONS_NAME with Shop as the value.
	 */
	public static final Uri APP_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase());
	public static final Uri APP_ID_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/id");
	public static final Uri APP_NAME_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/name");
	public static final Uri APP_PRIBGCOL_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/pribgcol");
	public static final Uri APP_PRIFONTCOL_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/prifontcol");
	public static final Uri APP_SECBGCOL_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/secbgcol");
	public static final Uri APP_SECFONTCOL_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/secfontcol");
	public static final Uri APP_ICON_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/icon");
	public static final Uri APP_LOGO_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/logo");
	public static final Uri APP_SPLASH_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/splash");
	public static final Uri APP_VERSION_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/version");
	public static final Uri APP_LANG_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/language");
	public static final Uri APP_CURRENCY_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/currency");
	public static final Uri APP_LAYOUT_FIELD_CONTENT_URI = Uri.parse("content://"+ APP_AUTHORITY+ "/"+ APPLICATION_TABLE_NAME.toLowerCase()+ "/layout");
	/**
	 * The module URIs follow the same scheme. The last one ends in order_id, the column name, so a
	 * filter looks like modules/order_id/2.
	 */
	public static final Uri MOD_CONTENT_URI = Uri.parse("content://"+ MOD_AUTHORITY+ "/"+ MODULES_TABLE_NAME.toLowerCase());
	public static final Uri MOD_ID_FIELD_CONTENT_URI = Uri.parse("content://"+ MOD_AUTHORITY+ "/"+ MODULES_TABLE_NAME.toLowerCase()+ "/id");
	public static final Uri MOD_TYPE_FIELD_CONTENT_URI = Uri.parse("content://"+ MOD_AUTHORITY+ "/"+ MODULES_TABLE_NAME.toLowerCase()+ "/type");
	public static final Uri MOD_APPID_FIELD_CONTENT_URI = Uri.parse("content://"+ MOD_AUTHORITY+ "/"+ MODULES_TABLE_NAME.toLowerCase()+ "/appid");
	public static final Uri MOD_ORDER_FIELD_CONTENT_URI = Uri.parse("content://"+ MOD_AUTHORITY+ "/"+ MODULES_TABLE_NAME.toLowerCase()+ "/order_id");
	public static final Uri PARAMS_CONTENT_URI = Uri.parse("content://"+ PARAM_AUTHORITY+ "/"+ PARAMS_TABLE_NAME.toLowerCase());
	public static final Uri PARAMS_ID_FIELD_CONTENT_URI = Uri.parse("content://"+ PARAM_AUTHORITY+ "/"+ PARAMS_TABLE_NAME.toLowerCase()+ "/id");
	public static final Uri PARAMS_NAME_FIELD_CONTENT_URI = Uri.parse("content://"+ PARAM_AUTHORITY+ "/"+ PARAMS_TABLE_NAME.toLowerCase()+ "/name");
	public static final Uri PARAMS_TYPE_FIELD_CONTENT_URI = Uri.parse("content://"+ PARAM_AUTHORITY+ "/"+ PARAMS_TABLE_NAME.toLowerCase()+ "/type");
	public static final Uri PARAMS_TYPE_STRUCT_FIELD_CONTENT_URI = Uri.parse("content://"+ PARAM_AUTHORITY+ "/"+ PARAMS_TABLE_NAME.toLowerCase()+ "/type_struct");
	public static final Uri PARAMS_VALUE_FIELD_CONTENT_URI = Uri.parse("content://"+ PARAM_AUTHORITY+ "/"+ PARAMS_TABLE_NAME.toLowerCase()+ "/value");
	public static final Uri PARAMS_MODID_FIELD_CONTENT_URI = Uri.parse("content://"+ PARAM_AUTHORITY+ "/"+ PARAMS_TABLE_NAME.toLowerCase()+ "/modid");
	/**
	 * These ABSCONTENT URIs address the contents table. After "contents" the path must be one of
	 * id, name, type, type_struct, parentid or serverid, followed by exactly one value segment.
	 */
	public static final Uri ABSCONTENT_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY+ "/"+ CONTENTS_TABLE_NAME.toLowerCase());
	public static final Uri ABSCONTENT_ID_FIELD_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY+ "/"+ CONTENTS_TABLE_NAME.toLowerCase()+ "/id");
	public static final Uri ABSCONTENT_NAME_FIELD_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY+ "/"+ CONTENTS_TABLE_NAME.toLowerCase()+ "/name");
	public static final Uri ABSCONTENT_TYPE_FIELD_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY+ "/"+ CONTENTS_TABLE_NAME.toLowerCase()+ "/type");
	public static final Uri ABSCONTENT_TYPESTRUCT_FIELD_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY+ "/"+ CONTENTS_TABLE_NAME.toLowerCase()+ "/type_struct");
	public static final Uri ABSCONTENT_PARENTID_FIELD_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY+ "/"+ CONTENTS_TABLE_NAME.toLowerCase()+ "/parentid");
	public static final Uri ABSCONTENT_SERVERID_FIELD_CONTENT_URI = Uri.parse("content://"+ CONTENT_AUTHORITY+ "/"+ CONTENTS_TABLE_NAME.toLowerCase()+ "/serverid");
	public static final Uri FIELD_CONTENT_URI = Uri.parse("content://"+ FIELD_AUTHORITY+ "/"+ FIELDS_TABLE_NAME.toLowerCase());
	public static final Uri FIELD_ID_FIELD_CONTENT_URI = Uri.parse("content://"+ FIELD_AUTHORITY+ "/"+ FIELDS_TABLE_NAME.toLowerCase()+ "/id");
	public static final Uri FIELD_NAME_FIELD_CONTENT_URI = Uri.parse("content://"+ FIELD_AUTHORITY+ "/"+ FIELDS_TABLE_NAME.toLowerCase()+ "/name");
	public static final Uri FIELD_VALUE_FIELD_CONTENT_URI = Uri.parse("content://"+ FIELD_AUTHORITY+ "/"+ FIELDS_TABLE_NAME.toLowerCase()+ "/value");
	public static final Uri FIELD_CONTENTID_FIELD_CONTENT_URI = Uri.parse("content://"+ FIELD_AUTHORITY+ "/"+ FIELDS_TABLE_NAME.toLowerCase()+ "/contentid");
	/**
	 * The object field URI filters by equality on the whole stored object_serialization text. That
	 * text must arrive as a single path segment, so any slash inside it has to be encoded, or the
	 * path gains segments and stops matching.
	 */
	public static final Uri ENTITIES_CONTENT_URI = Uri.parse("content://"+ ENTITY_AUTHORITY+ "/"+ ENTITIES_TABLE_NAME.toLowerCase());
	public static final Uri ENTITIES_ID_FIELD_CONTENT_URI = Uri.parse("content://"+ ENTITY_AUTHORITY+ "/"+ ENTITIES_TABLE_NAME.toLowerCase()+ "/id");
	public static final Uri ENTITIES_CLASS_FIELD_CONTENT_URI = Uri.parse("content://"+ ENTITY_AUTHORITY+ "/"+ ENTITIES_TABLE_NAME.toLowerCase()+ "/class_name");
	public static final Uri ENTITIES_OBJECT_FIELD_CONTENT_URI = Uri.parse("content://"+ ENTITY_AUTHORITY+ "/"+ ENTITIES_TABLE_NAME.toLowerCase()+ "/object_serialization");

	/**The URI Matcher used by this content provider.*/
	private static final UriMatcher URL_MATCHER;
	
	
	/**
	 * Set in onCreate and read at the start of every query, insert, update, delete and bulkInsert.
	 * Each of those calls asks it for a database again instead of keeping one.
	 */
	private DBHelper dbHelper;
	/**
	 * Identity maps from requested column to SQL column, filled in the static block. query
	 * attaches a map only for the bare table URIs. The column-filter cases leave the builder
	 * without one, so there the caller's projection reaches SQL exactly as given.
	 */
	private static HashMap<String, String> APPLICATIONS_PROJECTION_MAP;
	private static HashMap<String, String> MODULES_PROJECTION_MAP;
	private static HashMap<String, String> PARAMS_PROJECTION_MAP;
	private static HashMap<String, String> CONTENTS_PROJECTION_MAP;
	private static HashMap<String, String> FIELDS_PROJECTION_MAP;
	private static HashMap<String, String> ENTITIES_PROJECTION_MAP;

	

	
	/**
	 * Only constructs the helper. No database is opened here; the first call to
	 * getReadableDatabase or getWritableDatabase does that. The returned flag is true whenever the
	 * constructor returns, because a Java constructor either yields an object or throws.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return dbHelper != null;
	}



	/**
	 * Builds the SELECT in two stages. The switch fixes the table and, for a column-form URI, an
	 * equality filter through appendWhere. qb.query then ANDs the caller's selection onto that
	 * filter and binds selectionArgs to the ? marks in the selection. groupBy and having are
	 * always null, and the result is ordered by the caller's sort or by id ASC.
	 */
	@Override
	public Cursor query(final Uri url, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sort) {
		// Fetched before the URI is checked, so even an unknown URI opens the database before the
		// default case throws.
		final SQLiteDatabase mDB = dbHelper.getReadableDatabase();
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		//Generate the body of the query
		switch (URL_MATCHER.match(url)) {

			

		// Bare table URI with no fixed filter. Requested columns are resolved through the
		// projection map, and with a null projection the builder selects the columns listed in the
		// map.
		case APPLICATIONS:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.setProjectionMap(APPLICATIONS_PROJECTION_MAP); // matchs the fields
			break;
		// Column form, for example applications/id/42: getPathSegments returns [applications, id,
		// 42], so index 2 is the value. sqlEscapeString wraps it in single quotes and doubles any
		// quote inside, giving the filter id='42'. A value it's would become 'it''s', so a value
		// segment never ends the SQL string early.
		case APPLICATIONS_ID:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		// Each remaining applications case repeats that pattern with another column. The column
		// compared here is the same constant used in the matcher pattern for that code, so
		// renaming a column means changing both places.
		case APPLICATIONS_NAME:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPNAME + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_PRIBGCOL:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPPRIBGCOL + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_PRIFONTCOL:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPPRIFONTCOL + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_SECBGCOL:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPSECBGCOL + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_SECFONTCOL:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPSECFONTCOL + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_LANG:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPLANGUAGE + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_CURRENCY:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPCURRENCY + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_LAYOUT:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPLAYOUT + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_ICON:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPICON + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_LOGO:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPLOGO + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_SPLASH:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPSPLASH + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case APPLICATIONS_VERSION:
			qb.setTables(APPLICATION_TABLE_NAME);
			qb.appendWhere(APPVERSION + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		// Contents URIs follow the same two shapes. For example, contents/parentid/7 yields the
		// filter parentid='7', and any selection the caller passes is ANDed onto it.
		case ABSCONTENTS:
			qb.setTables(CONTENTS_TABLE_NAME);
			qb.setProjectionMap(CONTENTS_PROJECTION_MAP);
			break;
		case ABSCONTENTS_ID:
			qb.setTables(CONTENTS_TABLE_NAME);
			qb.appendWhere(CONTENTSID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case ABSCONTENTS_NAME:
			qb.setTables(CONTENTS_TABLE_NAME);
			qb.appendWhere(CONTENTSNAME + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case ABSCONTENTS_TYPE:
			qb.setTables(CONTENTS_TABLE_NAME);
			qb.appendWhere(CONTENTSTYPE+ "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case ABSCONTENTS_TYPESTRUCT:
			qb.setTables(CONTENTS_TABLE_NAME);
			qb.appendWhere(CONTENTSTYPE_STRUCT + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case ABSCONTENTS_PARENTID:
			qb.setTables(CONTENTS_TABLE_NAME);
			qb.appendWhere(CONTENTSPARENTID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case ABSCONTENTS_SERVERID:
			qb.setTables(CONTENTS_TABLE_NAME);
			qb.appendWhere(CONTENTSSERVERID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		// For params, the bare URI keeps the projection map. params/modid/3 filters on modid='3'
		// and returns every params row with that modid.
		case PARAMS:
			qb.setTables(PARAMS_TABLE_NAME);
			qb.setProjectionMap(PARAMS_PROJECTION_MAP);
			break;
		case PARAMS_ID:
			qb.setTables(PARAMS_TABLE_NAME);
			qb.appendWhere(PARAMSID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case PARAMS_NAME:
			qb.setTables(PARAMS_TABLE_NAME);
			qb.appendWhere(PARAMSNAME + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case PARAMS_TYPE:
			qb.setTables(PARAMS_TABLE_NAME);
			qb.appendWhere(PARAMSTYPE+ "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case PARAMS_TYPESTRUCT:
			qb.setTables(PARAMS_TABLE_NAME);
			qb.appendWhere(PARAMSTYPE_STRUCT + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case PARAMS_VALUE:
			qb.setTables(PARAMS_TABLE_NAME);
			qb.appendWhere(PARAMSVALUE + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case PARAMS_MODID:
			qb.setTables(PARAMS_TABLE_NAME);
			qb.appendWhere(PARAMSMODID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		// Modules can be filtered by id, type, appid or order_id. The value is compared as quoted
		// text, and unless the caller passes a sort, the rows still come back ordered by id rather
		// than by order_id.
		case MODULES:
			qb.setTables(MODULES_TABLE_NAME);
			qb.setProjectionMap(MODULES_PROJECTION_MAP);
			break;
		case MODULES_ID:
			qb.setTables(MODULES_TABLE_NAME);
			qb.appendWhere(MODID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case MODULES_TYPE:
			qb.setTables(MODULES_TABLE_NAME);
			qb.appendWhere(MODTYPE + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case MODULES_APPID:
			qb.setTables(MODULES_TABLE_NAME);
			qb.appendWhere(MODAPPID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case MODULES_ORDER : 
			qb.setTables(MODULES_TABLE_NAME);
			qb.appendWhere(MODORDER+ "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		// Fields filters on id, name, value or contentid. fields/contentid/5 returns every fields
		// row whose contentid equals '5'.
		case FIELDS:
			qb.setTables(FIELDS_TABLE_NAME);
			qb.setProjectionMap(FIELDS_PROJECTION_MAP);
			break;
		case FIELDS_ID:
			qb.setTables(FIELDS_TABLE_NAME);
			qb.appendWhere(FIELDSID+ "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case FIELDS_NAME:
			qb.setTables(FIELDS_TABLE_NAME);
			qb.appendWhere(FIELDSNAME+ "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case FIELDS_VALUE:
			qb.setTables(FIELDS_TABLE_NAME);
			qb.appendWhere(FIELDSVALUE+ "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case FIELDS_CONTENTID:
			qb.setTables(FIELDS_TABLE_NAME);
			qb.appendWhere(FIELDSCONTENTID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		// Entities can be filtered by id, class_name or the full object_serialization text.
		case ENTITIES:
			qb.setTables(ENTITIES_TABLE_NAME);
			qb.setProjectionMap(ENTITIES_PROJECTION_MAP);
			break;
		case ENTITIES_ID:
			qb.setTables(ENTITIES_TABLE_NAME);
			qb.appendWhere(ENTITIESID + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case ENTITIES_CLASS:
			qb.setTables(ENTITIES_TABLE_NAME);
			qb.appendWhere(ENTITIESCLASS + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
		case ENTITIES_OBJECT:
			qb.setTables(ENTITIES_TABLE_NAME);
			qb.appendWhere(ENTITIESOBJECT + "="+ DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
			break;
			
		// Reached for an unknown authority or path, for a column name not registered in the static
		// block, or for a field URI sent without its value segment. match returns NO_MATCH (-1)
		// for all of these.
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// If no sort order is specified use the default
		String orderBy;
		// TextUtils.isEmpty is true for both null and "", so either one falls back to id ASC. A
		// non-empty sort string goes into the ORDER BY unchanged.
		if (TextUtils.isEmpty(sort)) {
			orderBy = DEFAULT_SORT_ORDER;
		} else {
			orderBy = sort;
		}

		// Run the query
		Cursor c = qb.query(mDB, projection, selection, selectionArgs, null,null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), url);
		
		// setNotificationUri registers the cursor for this URI and its descendants. So insert's
		// notifyChange on a row URI such as applications/5 also reaches a cursor built from the
		// bare applications URI. The cursor is returned open, and the caller must close it.
		return c;
	}

	/**
	 * Maps each matcher code to a MIME type. Every bare table URI reports a cursor.dir type and
	 * every column-form URI a cursor.item type. As in the other methods, an unmatched URI throws
	 * IllegalArgumentException instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		switch (URL_MATCHER.match(uri)) {

		case PARAMS:
			return "vnd.android.cursor.dir/vnd.com.neosono.paas.content.params";
		case PARAMS_ID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.params";
		case PARAMS_NAME:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.params";
		case PARAMS_TYPE:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.params";
		case PARAMS_TYPESTRUCT:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.params";
		case PARAMS_VALUE:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.params";
		case PARAMS_MODID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.params";
		case ABSCONTENTS:
			return "vnd.android.cursor.dir/vnd.com.neosono.paas.content.contents";
		case ABSCONTENTS_ID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.contents";
		case ABSCONTENTS_NAME:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.contents";
		case ABSCONTENTS_TYPE:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.contents";
		case ABSCONTENTS_TYPESTRUCT:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.contents";
		case ABSCONTENTS_SERVERID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.contents";
		case ABSCONTENTS_PARENTID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.contents";
		case APPLICATIONS:
			return "vnd.android.cursor.dir/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_ID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_NAME:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_PRIBGCOL:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_PRIFONTCOL:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_SECBGCOL:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_SECFONTCOL:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_ICON:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_LOGO:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_SPLASH:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_VERSION:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_LANG:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_CURRENCY:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case APPLICATIONS_LAYOUT:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.applications";
		case MODULES:
			return "vnd.android.cursor.dir/vnd.com.neosono.paas.content.modules";
		case MODULES_ID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.modules";
		case MODULES_TYPE:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.modules";
		case MODULES_APPID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.modules";
		case MODULES_ORDER:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.modules";
		case FIELDS:
			return "vnd.android.cursor.dir/vnd.com.neosono.paas.content.fields";
		case FIELDS_ID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.fields";
		case FIELDS_NAME:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.fields";
		case FIELDS_VALUE:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.fields";
		case FIELDS_CONTENTID:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.fields";
		case ENTITIES:
			return "vnd.android.cursor.dir/vnd.com.neosono.paas.content.entities";
		// These three codes share one return through case fall-through. The other tables give each
		// case its own return with the same string.
		case ENTITIES_ID:
		case ENTITIES_CLASS:
		case ENTITIES_OBJECT:
			return "vnd.android.cursor.item/vnd.com.neosono.paas.content.entities";
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

	}
	/**
	 * Accepts only the six bare table URIs; a column-form URI throws IllegalArgumentException. The
	 * copy constructor makes values separate from the caller's initialValues, and null
	 * initialValues becomes an empty set. The method returns the new row's URI, built from the
	 * table's bare URI and the rowid.
	 */
	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		SQLiteDatabase mDB= dbHelper.getWritableDatabase();
		long rowID;// -1 on failure
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		Uri newUri = null;

		switch (URL_MATCHER.match(url)) {

		case ABSCONTENTS:
			rowID= mDB.insert(CONTENTS_TABLE_NAME, CONTENTS_TABLE_NAME, values);
			// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails. Any result
			// that is not positive becomes an SQLException here, thrown before any notification is
			// sent.
			if (rowID> 0) 
			{
				// withAppendedId turns rowID 12 into the bare contents URI followed by /12. Only
				// that row URI is notified; cursors on the bare contents URI still hear it because
				// they watch descendants.
				newUri= ContentUris.withAppendedId(ABSCONTENT_CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(newUri, null);
			} else
			{
				throw new SQLException("Failed to insert row into " + url);
			}
			break;
		case PARAMS:
			rowID= mDB.insert(PARAMS_TABLE_NAME, PARAMS_TABLE_NAME, values);
			if (rowID> 0) 
			{
				newUri= ContentUris.withAppendedId(PARAMS_CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(newUri, null);
			} else
			{
				throw new SQLException("Failed to insert row into " + url);
			}
			break;
		case MODULES:
			rowID= mDB.insert(MODULES_TABLE_NAME, MODULES_TABLE_NAME, values);
			if (rowID> 0) 
			{
				newUri= ContentUris.withAppendedId(MOD_CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(newUri, null);
			} else
			{
				throw new SQLException("Failed to insert row into " + url);
			}
			break;
		// For applications, fields and entities, the notification follows the if-else instead of
		// sitting inside it. The else branch always throws, so the effect is the same as above:
		// notify only after a positive rowID.
		case APPLICATIONS:
			rowID= mDB.insert(APPLICATION_TABLE_NAME, APPLICATION_TABLE_NAME, values);
			if (rowID> 0) 
			{
				newUri= ContentUris.withAppendedId(APP_CONTENT_URI, rowID);
			} else
			{
				throw new SQLException("Failed to insert row into " + url);
			}
			getContext().getContentResolver().notifyChange(newUri, null);

			break;
		case FIELDS:
			rowID= mDB.insert(FIELDS_TABLE_NAME, FIELDS_TABLE_NAME, values);
			if (rowID> 0) 
			{newUri= ContentUris.withAppendedId(FIELD_CONTENT_URI, rowID);
			} else
			{throw new SQLException("Failed to insert row into " + url);
			}

			getContext().getContentResolver().notifyChange(newUri, null);

			break;
		case ENTITIES:
			rowID= mDB.insert(ENTITIES_TABLE_NAME, ENTITIES_TABLE_NAME, values);
			if (rowID> 0) 
			{newUri= ContentUris.withAppendedId(ENTITIES_CONTENT_URI, rowID);
			} else
			{throw new SQLException("Failed to insert row into " + url);
			}

			getContext().getContentResolver().notifyChange(newUri, null);

			break;
		// Column-form URIs end up here, because insert handles only the table shapes.
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// Every path that reaches this return has set newUri, since each matched case either
		// assigns it or throws.
		return newUri;
	}

	/**
	 * Deletes from the matched table and returns the count that SQLiteDatabase.delete reports. The
	 * bare URIs pass the caller's where unchanged. Column forms put an escaped equality filter
	 * first and AND the caller's clause after it in parentheses. whereArgs bind only to ? marks in
	 * the caller's where, because the URI value is inlined as a quoted literal.
	 */
	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase mDB= dbHelper.getWritableDatabase();
		int count=0;
		String filterValue;
		switch (URL_MATCHER.match(url)) {
		
		
			
		case PARAMS:
			// With a bare URI and a null where, SQLiteDatabase.delete removes every row in the
			// table. Any restriction has to come from the caller.
			count=mDB.delete(PARAMS_TABLE_NAME, where, whereArgs);
			break;
		case PARAMS_ID: 
			filterValue=url.getPathSegments().get(2);
			// For params/id/42 with where "name=?" and whereArgs ["x"], the clause becomes id='42'
			// AND (name=?) and the ? binds to x. The parentheses keep an OR inside the caller's
			// where from loosening the id filter. With a null or empty where, only id='42'
			// remains.
			count=mDB.delete(PARAMS_TABLE_NAME, PARAMSID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_NAME: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(PARAMS_TABLE_NAME, PARAMSNAME + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_TYPE: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(PARAMS_TABLE_NAME, PARAMSTYPE + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_TYPESTRUCT: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(PARAMS_TABLE_NAME, PARAMSTYPE_STRUCT + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_VALUE: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(PARAMS_TABLE_NAME, PARAMSVALUE + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_MODID: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(PARAMS_TABLE_NAME, PARAMSMODID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		// Bare contents URI: the where passes straight through, so a null where clears the whole
		// contents table.
		case ABSCONTENTS: 
			count=mDB.delete(CONTENTS_TABLE_NAME, where, whereArgs);
			break;
		case ABSCONTENTS_ID: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(CONTENTS_TABLE_NAME,CONTENTSID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ABSCONTENTS_NAME: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(CONTENTS_TABLE_NAME, CONTENTSNAME + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ABSCONTENTS_TYPE: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(CONTENTS_TABLE_NAME, CONTENTSTYPE + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ABSCONTENTS_TYPESTRUCT: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(CONTENTS_TABLE_NAME, CONTENTSTYPE_STRUCT + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ABSCONTENTS_PARENTID: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(CONTENTS_TABLE_NAME, CONTENTSPARENTID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ABSCONTENTS_SERVERID: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(CONTENTS_TABLE_NAME, CONTENTSSERVERID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case MODULES: 
			count=mDB.delete(MODULES_TABLE_NAME, where, whereArgs);
			break;
		case MODULES_ID: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(MODULES_TABLE_NAME, MODID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case MODULES_TYPE: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(MODULES_TABLE_NAME, MODTYPE + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case MODULES_APPID: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(MODULES_TABLE_NAME, MODAPPID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case MODULES_ORDER: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(MODULES_TABLE_NAME, MODORDER + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		// Bare applications URI: as with the other tables, a null where deletes every applications
		// row.
		case APPLICATIONS: 
			count=mDB.delete(APPLICATION_TABLE_NAME, where, whereArgs);
			break;
		case APPLICATIONS_ID: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_NAME: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPNAME + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_PRIBGCOL: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPPRIBGCOL + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_PRIFONTCOL: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPPRIFONTCOL + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_SECBGCOL: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPSECBGCOL + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_SECFONTCOL: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPSECFONTCOL + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_LANG: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPLANGUAGE + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_CURRENCY: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPCURRENCY + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_LAYOUT: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPLAYOUT + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_ICON: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPICON + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_LOGO: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPLOGO + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_SPLASH: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPSPLASH + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case APPLICATIONS_VERSION: 
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(APPLICATION_TABLE_NAME, APPVERSION + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
			
		case FIELDS:
			count=mDB.delete(FIELDS_TABLE_NAME, where, whereArgs);
			break;
		case FIELDS_ID:
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(FIELDS_TABLE_NAME, FIELDSID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case FIELDS_NAME:
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(FIELDS_TABLE_NAME, FIELDSNAME + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case FIELDS_VALUE:
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(FIELDS_TABLE_NAME, FIELDSVALUE + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case FIELDS_CONTENTID:
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(FIELDS_TABLE_NAME, FIELDSCONTENTID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ENTITIES:
			count=mDB.delete(ENTITIES_TABLE_NAME, where, whereArgs);
			break;
		case ENTITIES_ID:
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(ENTITIES_TABLE_NAME, ENTITIESID + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ENTITIES_CLASS:
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(ENTITIES_TABLE_NAME, ENTITIESCLASS + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case ENTITIES_OBJECT:
			filterValue=url.getPathSegments().get(2);
			count=mDB.delete(ENTITIES_TABLE_NAME, ENTITIESOBJECT + "=" + DatabaseUtils.sqlEscapeString(filterValue)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;

		// Unmatched URIs throw before anything is deleted, and no notification is sent.
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// Notifies the URI that was passed in, even when count is 0. After a delete through
		// params/name/x, a cursor built from the bare params URI hears the change because it
		// watches descendants.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	/**
	 * Uses the same routing as delete: a bare URI uses the caller's where, and a column form
	 * prepends an escaped equality filter. values go into every matched row. SQLiteDatabase.update
	 * rejects a null or empty ContentValues with IllegalArgumentException, so callers must pass at
	 * least one column.
	 */
	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase mDB= dbHelper.getWritableDatabase();
		int count=0;
		// Holds the value segment, index 2 of the path, for the column-form cases.
		String eltoU;
		switch (URL_MATCHER.match(url)) {


		case PARAMS:
			count=mDB.update(PARAMS_TABLE_NAME, values, where, whereArgs);
			break;
		case PARAMS_ID:
			eltoU=url.getPathSegments().get(2);
			// params/id/42 with values {value: on} and a null where runs UPDATE params SET value=?
			// WHERE id='42'. SQLiteDatabase binds the ContentValues first and the whereArgs after
			// them, so whereArgs fill only the ? marks in the caller's where.
			count=mDB.update(PARAMS_TABLE_NAME, values, PARAMSID + "=" + DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_NAME:
			eltoU=url.getPathSegments().get(2);
			count=mDB.update(PARAMS_TABLE_NAME, values, PARAMSNAME + "=" + DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_TYPE:
			eltoU=url.getPathSegments().get(2);
			count=mDB.update(PARAMS_TABLE_NAME, values, PARAMSTYPE + "=" + DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_TYPESTRUCT:
			eltoU=url.getPathSegments().get(2);
			count=mDB.update(PARAMS_TABLE_NAME, values, PARAMSTYPE_STRUCT + "=" + DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_VALUE:
			eltoU=url.getPathSegments().get(2);
			count=mDB.update(PARAMS_TABLE_NAME, values, PARAMSVALUE + "=" + DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		case PARAMS_MODID:
			eltoU=url.getPathSegments().get(2);
			count=mDB.update(PARAMS_TABLE_NAME, values, PARAMSMODID + "=" + DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		// Bare contents URI: a null where updates every row in contents with the given values.
		case ABSCONTENTS: 
			count=mDB.update(CONTENTS_TABLE_NAME, values, where, whereArgs);
			break;
		case ABSCONTENTS_ID: 
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(CONTENTS_TABLE_NAME,values, CONTENTSID+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ABSCONTENTS_NAME: 
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(CONTENTS_TABLE_NAME,values, CONTENTSNAME+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ABSCONTENTS_TYPE: 
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(CONTENTS_TABLE_NAME,values, CONTENTSTYPE+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ABSCONTENTS_TYPESTRUCT: 
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(CONTENTS_TABLE_NAME,values, CONTENTSTYPE_STRUCT+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ABSCONTENTS_SERVERID: 
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(CONTENTS_TABLE_NAME,values, CONTENTSSERVERID + "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ABSCONTENTS_PARENTID: 
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(CONTENTS_TABLE_NAME,values, CONTENTSPARENTID + "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case MODULES: 
			count = mDB.update(MODULES_TABLE_NAME,values, where, whereArgs);
			break;
		case MODULES_ID: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(MODULES_TABLE_NAME,values, MODID+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case MODULES_TYPE: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(MODULES_TABLE_NAME,values, MODTYPE+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case MODULES_APPID: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(MODULES_TABLE_NAME,values, MODAPPID+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case MODULES_ORDER: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(MODULES_TABLE_NAME,values, MODORDER+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		// Bare applications URI: the where passes through unchanged, as for the other tables.
		case APPLICATIONS: 
			count = mDB.update(APPLICATION_TABLE_NAME,values, where, whereArgs);
			break;
		case APPLICATIONS_ID: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPID+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_NAME: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPNAME+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_PRIBGCOL: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPPRIBGCOL+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_PRIFONTCOL: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPPRIFONTCOL+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_SECBGCOL: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPSECBGCOL+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_SECFONTCOL: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPSECFONTCOL+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_LANG: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPLANGUAGE+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_CURRENCY: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPCURRENCY+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_LAYOUT: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPLAYOUT+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_ICON: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPICON+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_LOGO: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPLOGO+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_SPLASH: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPSPLASH+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case APPLICATIONS_VERSION: 
			eltoU = url.getPathSegments().get(2); 
			count = mDB.update(APPLICATION_TABLE_NAME,values, APPVERSION+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;

		case FIELDS:
			count = mDB.update(FIELDS_TABLE_NAME,values, where, whereArgs);
			break;
		case FIELDS_ID:
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(FIELDS_TABLE_NAME,values, FIELDSID+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case FIELDS_NAME:
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(FIELDS_TABLE_NAME,values, FIELDSNAME+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case FIELDS_VALUE:
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(FIELDS_TABLE_NAME,values, FIELDSVALUE+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case FIELDS_CONTENTID:
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(FIELDS_TABLE_NAME,values, FIELDSCONTENTID+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ENTITIES:
			count = mDB.update(ENTITIES_TABLE_NAME,values, where, whereArgs);
			break;
		case ENTITIES_ID:
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(ENTITIES_TABLE_NAME,values, ENTITIESID+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ENTITIES_CLASS:
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(ENTITIES_TABLE_NAME,values, ENTITIESCLASS+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		case ENTITIES_OBJECT:
			eltoU = url.getPathSegments().get(2);
			count = mDB.update(ENTITIES_TABLE_NAME,values, ENTITIESOBJECT+ "="+ DatabaseUtils.sqlEscapeString(eltoU)+ (!TextUtils.isEmpty(where) ? " AND ("+ where+ ')' : ""),whereArgs);
			break;
		// Unmatched URIs throw here before anything is written.
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// Sends the notification whatever count is, including 0, exactly as delete does.
		getContext().getContentResolver().notifyChange(url, null);
		return count;



	}

	/**
	 * Inserts every element of values through one compiled statement per table inside a single
	 * transaction. It returns values.length only after the loop finishes and the transaction is
	 * marked successful. Any exception rolls the whole batch back in finally and propagates to the
	 * caller. No change notification is sent, and column-form URIs throw IllegalArgumentException.
	 */
	@Override
	public int bulkInsert(Uri url,ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int numInserted = 0;

		switch (URL_MATCHER.match(url)) {

		case APPLICATIONS:
			// beginTransaction is called before the try. That way the endTransaction in finally
			// always pairs with it, even when compiling the statement throws.
			db.beginTransaction();
			try (SQLiteStatement insert = db.compileStatement("insert into applications(name,pribgcol,prifontcol,secbgcol,secfontcol,icon,logo,splash,version,id,language,currency,layout) values (?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
				// Placeholders are numbered by their position in this column list, not by table
				// order. Name is 1 and id is 10, so the bind calls below must follow this list.
				// Adding or moving a column means renumbering every bind after it.
				// The one compiled statement is reused for every row, and each bindString
				// overwrites the value at its index. Every row must therefore supply every bound
				// key. getAsString returns null for a missing key and bindString rejects null, so
				// one incomplete row throws and the whole batch rolls back.
				for (ContentValues cv : values) {
					insert.bindString(1, cv.getAsString(APPNAME));
					insert.bindString(2, cv.getAsString(APPPRIBGCOL));
					insert.bindString(3, cv.getAsString(APPPRIFONTCOL));
					insert.bindString(4, cv.getAsString(APPSECBGCOL));
					insert.bindString(5, cv.getAsString(APPSECFONTCOL));
					insert.bindString(6, cv.getAsString(APPICON));
					insert.bindString(7, cv.getAsString(APPLOGO));
					insert.bindString(8, cv.getAsString(APPSPLASH));
					insert.bindString(9, cv.getAsString(APPVERSION));
					insert.bindString(10, cv.getAsString(APPID));
					insert.bindString(11, cv.getAsString(APPLANGUAGE));
					insert.bindString(12, cv.getAsString(APPCURRENCY));
					insert.bindString(13, cv.getAsString(APPLAYOUT));
					insert.execute();
				}
				// Reached only after every row has executed. setTransactionSuccessful must come
				// before the endTransaction in finally for the rows to be committed; without it,
				// endTransaction rolls them back.
				db.setTransactionSuccessful();
				// Counts input rows instead of asking SQLite what changed: 5 ContentValues give 5.
				// An empty array skips the loop, commits an empty transaction and leaves 0.
				numInserted = values.length;
			} finally {
				db.endTransaction();
			}
			break;

		case MODULES:
			db.beginTransaction();
			// The column list omits id, so each module row gets whatever the schema gives an
			// omitted column. Each row still needs appid, type and order_id; a missing key makes
			// bindString throw and rolls the batch back.
			try (SQLiteStatement insert = db.compileStatement("insert into modules(appid,type,order_id) values (?,?,?)")) {
				for (ContentValues cv : values) {
					insert.bindString(1, cv.getAsString(MODAPPID));
					insert.bindString(2, cv.getAsString(MODTYPE));
					insert.bindString(3, cv.getAsString(MODORDER));
					insert.execute();
				}
				db.setTransactionSuccessful();
				numInserted = values.length;
			} finally {
				db.endTransaction();
			}
			break;

		case PARAMS:
			db.beginTransaction();
			// Binds modid, name and value only. Params rows added this way get the schema's value
			// for type and type_struct, whereas insert writes whichever keys its ContentValues
			// holds.
			try (SQLiteStatement insert = db.compileStatement("insert into params(modid,name,value) values (?,?,?)")) {
				for (ContentValues cv : values) {
					insert.bindString(1, cv.getAsString(PARAMSMODID));
					insert.bindString(2, cv.getAsString(PARAMSNAME));
					insert.bindString(3, cv.getAsString(PARAMSVALUE));
					insert.execute();
				}
				db.setTransactionSuccessful();
				numInserted = values.length;
			} finally {
				db.endTransaction();
			}
			break;


		case ABSCONTENTS:
			db.beginTransaction();
			// Unlike modules and params, this statement binds id from the values. Every contents
			// row must carry its own id key, and all six values are bound as text.
			try (SQLiteStatement insert = db.compileStatement("insert into contents(id,name,type,type_struct,serverid,parentid) values (?,?,?,?,?,?)")) {
				for (ContentValues cv : values) {
					insert.bindString(1, cv.getAsString(CONTENTSID));
					insert.bindString(2, cv.getAsString(CONTENTSNAME));
					insert.bindString(3, cv.getAsString(CONTENTSTYPE));
					insert.bindString(4, cv.getAsString(CONTENTSTYPE_STRUCT));
					insert.bindString(5, cv.getAsString(CONTENTSSERVERID));
					insert.bindString(6, cv.getAsString(CONTENTSPARENTID));
					insert.execute();
				}
				db.setTransactionSuccessful();
				numInserted = values.length;
			} finally {
				db.endTransaction();
			}
			break;

		case FIELDS:
			db.beginTransaction();
			// Fields also binds id explicitly, along with name, value and contentid. A row missing
			// any of the four keys aborts the batch.
			try (SQLiteStatement insert = db.compileStatement("insert into fields(id,name,value,contentid) values (?,?,?,?)")) {
				for (ContentValues cv : values) {
					insert.bindString(1, cv.getAsString(FIELDSID));
					insert.bindString(2, cv.getAsString(FIELDSNAME));
					insert.bindString(3, cv.getAsString(FIELDSVALUE));
					insert.bindString(4, cv.getAsString(FIELDSCONTENTID));
					insert.execute();
				}
				db.setTransactionSuccessful();
				numInserted = values.length;
			} finally {
				db.endTransaction();
			}
			break;

		case ENTITIES:
			db.beginTransaction();
			// Entities binds class_name and object_serialization only, so id is not supplied by
			// this statement.
			try (SQLiteStatement insert = db.compileStatement("insert into entities(class_name,object_serialization) values (?,?)")) {
				for (ContentValues cv : values) {
					insert.bindString(1, cv.getAsString(ENTITIESCLASS));
					insert.bindString(2, cv.getAsString(ENTITIESOBJECT));
					insert.execute();
				}
				db.setTransactionSuccessful();
				numInserted = values.length;
			} finally {
				db.endTransaction();
			}
			break;

		// Column-form URIs land here before any transaction is started.
		default:
			throw new IllegalArgumentException("Unknown URL " + url);

		}
		// Returns 0 when values is empty, and otherwise the batch size, because a failed row
		// throws before this line is reached.
		return numInserted;
	}

	/**
	 * Static part of the content provider, initialized once.
	 */
	static 
	{
		
		// applications
		
		URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// Registered in the static initializer, so matching is ready before the first call. The
		// matcher is built with NO_MATCH as its root, so an unregistered path returns -1 and every
		// switch falls to its default case. The bare pattern matches only the single segment
		// applications.
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase(), APPLICATIONS);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPID + "/*", APPLICATIONS_ID);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPNAME + "/*", APPLICATIONS_NAME);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPPRIBGCOL + "/*", APPLICATIONS_PRIBGCOL);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPPRIFONTCOL + "/*", APPLICATIONS_PRIFONTCOL);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPSECBGCOL + "/*", APPLICATIONS_SECBGCOL);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPSECFONTCOL + "/*", APPLICATIONS_SECFONTCOL);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPICON + "/*", APPLICATIONS_ICON);
		// Registration order does not matter here. Each pattern's second segment is a distinct
		// literal, so at most one pattern can fit a given path.
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPVERSION + "/*", APPLICATIONS_VERSION);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPLOGO + "/*", APPLICATIONS_LOGO);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPSPLASH + "/*", APPLICATIONS_SPLASH);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPLANGUAGE + "/*", APPLICATIONS_LANG);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPCURRENCY + "/*", APPLICATIONS_CURRENCY);
		URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/" + APPLAYOUT + "/*", APPLICATIONS_LAYOUT);

	/**
	 * Matches the correct table with the fields:
	 */

	APPLICATIONS_PROJECTION_MAP = new HashMap<String, String>();
	// Identity entries: each column maps to itself. A column added to the table but not here is
	// rejected by the builder when a bare applications query names it. With a null projection, the
	// builder selects exactly these thirteen columns.
	APPLICATIONS_PROJECTION_MAP.put(APPID, APPID);
	APPLICATIONS_PROJECTION_MAP.put(APPNAME, APPNAME);
	APPLICATIONS_PROJECTION_MAP.put(APPPRIBGCOL, APPPRIBGCOL);
	APPLICATIONS_PROJECTION_MAP.put(APPPRIFONTCOL, APPPRIFONTCOL);
	APPLICATIONS_PROJECTION_MAP.put(APPSECBGCOL, APPSECBGCOL);
	APPLICATIONS_PROJECTION_MAP.put(APPSECFONTCOL, APPSECFONTCOL);
	APPLICATIONS_PROJECTION_MAP.put(APPICON, APPICON);
	APPLICATIONS_PROJECTION_MAP.put(APPSPLASH, APPSPLASH);
	APPLICATIONS_PROJECTION_MAP.put(APPLOGO, APPLOGO);
	APPLICATIONS_PROJECTION_MAP.put(APPVERSION, APPVERSION);
	APPLICATIONS_PROJECTION_MAP.put(APPLANGUAGE, APPLANGUAGE);
	APPLICATIONS_PROJECTION_MAP.put(APPCURRENCY, APPCURRENCY);
	APPLICATIONS_PROJECTION_MAP.put(APPLAYOUT, APPLAYOUT);

	// modules

	URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase(), MODULES);
	// Module patterns sit under their own authority. modules/appid/3 reaches MODULES_APPID, and
	// query turns it into appid='3'.
	URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/" + MODID + "/*", MODULES_ID);
	URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/" + MODTYPE + "/*", MODULES_TYPE);
	URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/" + MODAPPID + "/*", MODULES_APPID);
	URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/" + MODORDER + "/*", MODULES_ORDER);

	/**
	 * Matches the correct table with the fields:
	 */

	MODULES_PROJECTION_MAP = new HashMap<String, String>();
	// A bare modules query with a null projection selects these four columns: id, type, appid and
	// order_id.
	MODULES_PROJECTION_MAP.put(MODID, MODID);
	MODULES_PROJECTION_MAP.put(MODTYPE, MODTYPE);
	MODULES_PROJECTION_MAP.put(MODAPPID, MODAPPID);
	MODULES_PROJECTION_MAP.put(MODORDER, MODORDER);


	// params

	URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase(), PARAMS);
	// Params can be filtered on six columns, including type and type_struct, although bulkInsert
	// does not write those two.
	URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/" + PARAMSID + "/*", PARAMS_ID);
	URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/" + PARAMSNAME + "/*", PARAMS_NAME);
	URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/" + PARAMSTYPE + "/*", PARAMS_TYPE);
	URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/" + PARAMSTYPE_STRUCT + "/*", PARAMS_TYPESTRUCT);
	URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/" + PARAMSVALUE + "/*", PARAMS_VALUE);
	URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/" + PARAMSMODID + "/*", PARAMS_MODID);


	/**
	 * Matches the correct table with the fields:
	 */

	PARAMS_PROJECTION_MAP = new HashMap<String, String>();
	// Every params column is listed here, so a bare params query may request any of the six by
	// name.
	PARAMS_PROJECTION_MAP.put(PARAMSID,PARAMSID);
	PARAMS_PROJECTION_MAP.put(PARAMSNAME,PARAMSNAME);
	PARAMS_PROJECTION_MAP.put(PARAMSTYPE, PARAMSTYPE);
	PARAMS_PROJECTION_MAP.put(PARAMSTYPE_STRUCT, PARAMSTYPE_STRUCT);
	PARAMS_PROJECTION_MAP.put(PARAMSVALUE, PARAMSVALUE);
	PARAMS_PROJECTION_MAP.put(PARAMSMODID, PARAMSMODID);

	// contents

	URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase(), ABSCONTENTS);
	// Contents patterns: contents/parentid/7 reaches ABSCONTENTS_PARENTID and contents/serverid/x
	// reaches ABSCONTENTS_SERVERID. Each code is handled the same way in query, update and delete.
	URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/" + CONTENTSID + "/*", ABSCONTENTS_ID);
	URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/" + CONTENTSNAME + "/*", ABSCONTENTS_NAME);
	URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/" + CONTENTSTYPE + "/*", ABSCONTENTS_TYPE);
	URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/" + CONTENTSTYPE_STRUCT + "/*", ABSCONTENTS_TYPESTRUCT);
	URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/" + CONTENTSPARENTID + "/*", ABSCONTENTS_PARENTID);
	URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/" + CONTENTSSERVERID + "/*", ABSCONTENTS_SERVERID);

	/**
	 * Matches the correct table with the fields:
	 */

	CONTENTS_PROJECTION_MAP = new HashMap<String, String>();
	// Six identity entries. These are the columns a null projection returns for the bare contents
	// URI.
	CONTENTS_PROJECTION_MAP.put(CONTENTSID, CONTENTSID);
	CONTENTS_PROJECTION_MAP.put(CONTENTSNAME, CONTENTSNAME);
	CONTENTS_PROJECTION_MAP.put(CONTENTSTYPE, CONTENTSTYPE);
	CONTENTS_PROJECTION_MAP.put(CONTENTSTYPE_STRUCT, CONTENTSTYPE_STRUCT);
	CONTENTS_PROJECTION_MAP.put(CONTENTSPARENTID, CONTENTSPARENTID);
	CONTENTS_PROJECTION_MAP.put(CONTENTSSERVERID, CONTENTSSERVERID);

	// fields

	URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase(), FIELDS);
	// Fields patterns cover id, name, value and contentid, matching the four columns that
	// bulkInsert binds.
	URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/" + FIELDSID + "/*", FIELDS_ID);
	URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/" + FIELDSNAME + "/*", FIELDS_NAME);
	URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/" + FIELDSVALUE + "/*", FIELDS_VALUE);
	URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/" + FIELDSCONTENTID + "/*", FIELDS_CONTENTID);

	/**
	 * Matches the correct table with the fields:
	 */

	FIELDS_PROJECTION_MAP = new HashMap<String, String>();
	// A bare fields query may project only these four names.
	FIELDS_PROJECTION_MAP.put(FIELDSID,  FIELDSID);
	FIELDS_PROJECTION_MAP.put(FIELDSNAME, FIELDSNAME);
	FIELDS_PROJECTION_MAP.put(FIELDSVALUE, FIELDSVALUE);
	FIELDS_PROJECTION_MAP.put(FIELDSCONTENTID, FIELDSCONTENTID);

	// entities

	URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase(), ENTITIES);
	// Entity patterns include object_serialization, so a whole stored text can serve as the lookup
	// value.
	URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase() + "/" + ENTITIESID + "/*", ENTITIES_ID);
	URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase() + "/" + ENTITIESCLASS + "/*", ENTITIES_CLASS);
	URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase() + "/" + ENTITIESOBJECT + "/*", ENTITIES_OBJECT);


	/**
	 * Matches the correct table with the fields:
	 */

	ENTITIES_PROJECTION_MAP = new HashMap<String, String>();
	// Three identity entries: a bare entities query with a null projection returns id, class_name
	// and object_serialization.
	ENTITIES_PROJECTION_MAP.put(ENTITIESID, ENTITIESID);
	ENTITIES_PROJECTION_MAP.put(ENTITIESCLASS, ENTITIESCLASS);
	ENTITIES_PROJECTION_MAP.put(ENTITIESOBJECT, ENTITIESOBJECT);
	
	
	}
}
