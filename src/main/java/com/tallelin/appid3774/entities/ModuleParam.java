package com.tallelin.appid3774.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.tallelin.appid3774.content.BigCP;
import com.tallelin.appid3774.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named text value of one module (menu_text, menu_icon, source, ...).
 */
public class ModuleParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int moduleId;
	private String name;
	private String value;

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param values
	 * @return number of inserted rows
	 */
	public static int bulkPersist(ArrayList<ModuleParam> values) {
		// Only modid, name and value are written, and the provider numbers the rows. Null or
		// empty input returns 0.
		if (values == null || values.size() < 1) {
			return 0;
		}
		int res = 0;
		ContentValues[] insertValues = new ContentValues[values.size()];
		ContentResolver cr = Utils.getContext().getContentResolver();

		int i = 0;

		for (ModuleParam value : values) {
			ContentValues val = new ContentValues(3);

			val.put("modid", value.getModuleId());
			val.put("name", value.getName());
			val.put("value", value.getValue());

			insertValues[i] = val;
			i++;
		}

		res = cr.bulkInsert(BigCP.PARAMS_CONTENT_URI, insertValues);
		return res;
	}

	/**
	 * Delete all params
	 */
	public static void flush() {
		Utils.getContext().getContentResolver()
				.delete(BigCP.PARAMS_CONTENT_URI, null, null);
	}

	/**
	 * @param moduleId
	 * @return list of the params of the given module
	 */
	public static ArrayList<ModuleParam> getAll(int moduleId) {
		ArrayList<ModuleParam> ret = new ArrayList<ModuleParam>();
		ContentResolver cr = Utils.getContext().getContentResolver();

		Cursor cur = cr.query(BigCP.PARAMS_CONTENT_URI, null, "modid = ?",
				new String[] { "" + moduleId }, null);

		if (cur != null) {
			while (cur.moveToNext()) {
				ret.add(extractFromCursor(cur));
			}
			cur.close();
		}

		return ret;
	}

	/**
	 * @param cursor
	 * @return a ModuleParam, given a Cursor positioned on its row
	 */
	private static ModuleParam extractFromCursor(Cursor cursor) {
		ModuleParam ret = new ModuleParam();

		ret.id = cursor.getInt(cursor.getColumnIndex("id"));
		ret.setModuleId(cursor.getInt(cursor.getColumnIndex("modid")));
		ret.setName(cursor.getString(cursor.getColumnIndex("name")));
		ret.setValue(cursor.getString(cursor.getColumnIndex("value")));

		return ret;
	}

	@Override
	public String toString() {
		return "ModuleParam [id=" + id + ", moduleId=" + moduleId + ", name=" + name
				+ ", value=" + value + "]";
	}
}
