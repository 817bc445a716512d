/*
 * Carries the application's settings, read from and written to the applications table through
 * BigCP, and keeps its modules alongside in memory. persist writes one row with the cloud's id and
 * returns the id the provider reports. flush empties the table. get reads the first row and then
 * attaches the modules that PaasModule.getAll returns. This class never writes modules, so a
 * caller that saves a whole application must store them separately.
 */
package com.tallelin.appid3774.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.tallelin.appid3774.content.BigCP;
import com.tallelin.appid3774.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The application row (id given by the cloud, name, colours, images, version, language, currency,
 * layout) plus its modules held in memory.
 */
public class PaasApplication implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The cloud's id, written as the primary key rather than generated by the database.
	 */
	private int id;
	private String name;
	private String pribgcol;
	private String prifontcol;
	private String secbgcol;
	private String secfontcol;
	private String icon;
	private String logo;
	private String splash;
	private String version;
	private String language;
	private String currency;
	private String layout;

	/**
	 * Starts empty rather than null, but setModules may replace it with anything, null included.
	 */
	private ArrayList<PaasModule> modules = new ArrayList<PaasModule>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Colours are stored as text and returned unchanged; nothing here checks their format.
	 */
	public String getPriBgColor() {
		return pribgcol;
	}

	public void setPriBgColor(String pribgcol) {
		this.pribgcol = pribgcol;
	}

	public String getPriFontColor() {
		return prifontcol;
	}

	public void setPriFontColor(String prifontcol) {
		this.prifontcol = prifontcol;
	}

	public String getSecBgColor() {
		return secbgcol;
	}

	public void setSecBgColor(String secbgcol) {
		this.secbgcol = secbgcol;
	}

	public String getSecFontColor() {
		return secfontcol;
	}

	public void setSecFontColor(String secfontcol) {
		this.secfontcol = secfontcol;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSplash() {
		return splash;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public ArrayList<PaasModule> getModules() {
		return modules;
	}

	public void setModules(ArrayList<PaasModule> modules) {
		this.modules = modules;
	}

	/**
	 * Writes the application row with its own id. Modules are not written here.
	 * 
	 * @param value
	 * @return the id (int), -1 on failure
	 */
	public static int persist(PaasApplication value) {
		int res = -1;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues values = new ContentValues(13);

			// The id column is written too, so the row keeps the cloud's id instead of a generated
			// one.
			values.put("id", value.getId());
			values.put("name", value.getName());
			values.put("pribgcol", value.getPriBgColor());
			values.put("prifontcol", value.getPriFontColor());
			values.put("secbgcol", value.getSecBgColor());
			values.put("secfontcol", value.getSecFontColor());
			values.put("icon", value.getIcon());
			values.put("logo", value.getLogo());
			values.put("splash", value.getSplash());
			values.put("version", value.getVersion());
			values.put("language", value.getLanguage());
			values.put("currency", value.getCurrency());
			values.put("layout", value.getLayout());

			// The new row's URI ends in its id. A null URI or a non-numeric last segment throws
			// into the catch and leaves the result at -1.
			res = Integer.parseInt(cr.insert(BigCP.APP_CONTENT_URI, values)
					.getLastPathSegment());
		} catch (Exception e) {
			// Any exception is only logged, so callers must check for -1 to detect a failure.
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Delete all applications
	 */
	public static void flush() {
		// A null selection removes every row; modules and params stay in their own tables.
		Utils.getContext().getContentResolver()
				.delete(BigCP.APP_CONTENT_URI, null, null);
	}

	/**
	 * @return the first stored application with all stored modules, or null when none is stored
	 */
	public static PaasApplication get() {
		PaasApplication ret = null;

		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.APP_CONTENT_URI, null, null, null, null);

		if (cur != null) {
			// Only the first row is read; with no sort order given, the provider decides which row
			// comes first.
			if (cur.moveToNext()) {
				ret = extractFromCursor(cur);
			}
			// The cursor is closed before the modules are queried, so only one cursor is open at a
			// time.
			cur.close();
		}

		if (ret != null) {
			// getAll takes no id, so the modules are not picked by this application's id here.
			ret.setModules(PaasModule.getAll());
		}

		return ret;
	}

	/**
	 * @param cursor
	 * @return a PaasApplication, given a Cursor positioned on its row
	 */
	private static PaasApplication extractFromCursor(Cursor cursor) {
		PaasApplication ret = new PaasApplication();

		// Columns are looked up by name, so their order in the table does not matter.
		ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
		ret.setName(cursor.getString(cursor.getColumnIndex("name")));
		ret.setPriBgColor(cursor.getString(cursor.getColumnIndex("pribgcol")));
		ret.setPriFontColor(cursor.getString(cursor.getColumnIndex("prifontcol")));
		ret.setSecBgColor(cursor.getString(cursor.getColumnIndex("secbgcol")));
		ret.setSecFontColor(cursor.getString(cursor.getColumnIndex("secfontcol")));
		ret.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		ret.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
		ret.setSplash(cursor.getString(cursor.getColumnIndex("splash")));
		ret.setVersion(cursor.getString(cursor.getColumnIndex("version")));
		ret.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
		ret.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
		ret.setLayout(cursor.getString(cursor.getColumnIndex("layout")));

		return ret;
	}
}
