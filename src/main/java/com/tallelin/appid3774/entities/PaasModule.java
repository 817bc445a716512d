/*
 * Represents one module of an application, with its type, owning app id, position and a map of
 * named parameters, and reads and writes module rows through the content provider at the modules
 * URI. Writes store only type, appid and order_id; parameters are not saved by this class. Reads
 * build each module with extractFromCursor and then attach the parameters returned by
 * ModuleParam.getAll for that module's id. getAll also appends an extra Parking module, built in
 * memory, when the current application from BaseFragment has one of three listed ids.
 */
package com.tallelin.appid3774.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.content.BigCP;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PaasModule implements Serializable {

	private static final long serialVersionUID = 277836177388333480L;

	private int id;
	private int appId;
	private int order;
	private String type;

	/**
	 * Keyed by parameter name, so adding a parameter whose name is already present replaces the
	 * earlier one.
	 */
	private HashMap<String, ModuleParam> params = new HashMap<String, ModuleParam>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return list of all ModuleParam
	 */
	public ArrayList<ModuleParam> getAllParams() {
		ArrayList<ModuleParam> ret = new ArrayList<ModuleParam>();
		// Order follows HashMap iteration, not the order in which the parameters were added.
		for (Map.Entry<String, ModuleParam> m : params.entrySet()) {
			ret.add(m.getValue());
		}
		return ret;
	}

	public void addParams(Collection<ModuleParam> params) {
		// Each parameter is put in turn, so among duplicate names in the collection the last one
		// wins.
		for (ModuleParam m : params) {
			this.params.put(m.getName(), m);
		}
	}

	public ModuleParam getParam(String key) {
		return this.params.get(key);
	}

	public void addParam(ModuleParam param) {
		this.params.put(param.getName(), param);
	}

	/**
	 * @param values
	 * @return number of inserted rows
	 */
	public static int bulkPersist(ArrayList<PaasModule> values) {
		if (values == null || values.size() < 1) {
			return 0;
		}
		int res = 0;
		ContentValues[] insertValues = new ContentValues[values.size()];
		ContentResolver cr = Utils.getContext().getContentResolver();

		int i = 0;

		for (PaasModule value : values) {
			ContentValues val = new ContentValues(1);

			// Only type, appid and order_id are written; each module's id and params are not
			// stored by this call.
			val.put("type", value.getType());
			val.put("appid", value.getAppId());
			val.put("order_id", value.getOrder());

			insertValues[i] = val;
			i++;
		}

		res = cr.bulkInsert(BigCP.MOD_CONTENT_URI, insertValues);
		return res;
	}

	/**
	 * @param value
	 * @return the id (int)
	 */
	public static int persist(PaasModule value) {
		int res = -1;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues values = new ContentValues(1);

			values.put("type", value.getType());
			values.put("appid", value.getAppId());
			values.put("order_id", value.getOrder());

			// Takes the new id from the last path segment of the returned Uri; any failure,
			// including a null Uri, leaves -1.
			res = Integer.parseInt(cr.insert(BigCP.MOD_CONTENT_URI, values)
					.getLastPathSegment());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * @param value
	 * @return boolean result
	 */
	public static boolean update(PaasModule value) {
		// True unless an exception is caught; an id with no matching row still returns true.
		boolean res = true;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues values = new ContentValues(1);

			values.put("type", value.getType());
			values.put("appid", value.getAppId());
			values.put("order_id", value.getOrder());

			cr.update(BigCP.MOD_CONTENT_URI, values, "id = ?",
					new String[] { value.getId() + "" });
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Delete all modules
	 */
	public static void flush() {
		Utils.getContext().getContentResolver()
				.delete(BigCP.MOD_CONTENT_URI, null, null);
	}

	/**
	 * @param value
	 *            the object to delete
	 */
	public static void delete(PaasModule value) {
		Utils.getContext()
				.getContentResolver()
				.delete(BigCP.MOD_CONTENT_URI, "id = ?",
						new String[] { value.getId() + "" });
	}

	/**
	 * @return list of all PaasModule
	 */
	public static ArrayList<PaasModule> getAll() {
		ArrayList<PaasModule> ret = new ArrayList<PaasModule>();
		ContentResolver cr = Utils.getContext().getContentResolver();
		
		Cursor cur = cr.query(BigCP.MOD_CONTENT_URI, null, null, null, null);

		if (cur != null) {
			while (cur.moveToNext()) {
				PaasModule tmp = extractFromCursor(cur);
				// Parameters are loaded with a separate query per module, keyed by the id just
				// read from the row.
				tmp.addParams(ModuleParam.getAll(tmp.getId()));
				ret.add(tmp);
			}

			cur.close();
		}
		
		// Add a Parking module for specific apps
		if (BaseFragment.getApplication() != null 
				&& (BaseFragment.getApplication().getId() == 2233
					|| BaseFragment.getApplication().getId() == 2232
					|| BaseFragment.getApplication().getId() == 2230)) {
			// This module exists only in the returned list; it is not written to the provider
			// here.
			PaasModule parking = new PaasModule();
			
			ModuleParam param = new ModuleParam();
			param.setName("menu_text");
			param.setValue(Utils.getContext().getString(R.string.parkingname));
			parking.addParam(param);
			
			param = new ModuleParam();
			param.setName("menu_icon");
			param.setValue("ico_parking");
			parking.addParam(param);
			
			param = new ModuleParam();
			param.setName("is_active");
			param.setValue("1");
			parking.addParam(param);
			
			param = new ModuleParam();
			param.setName("order");
			// Placed after the stored modules: with four stored modules the order parameter
			// becomes "4". The int order field itself stays at its default of 0.
			param.setValue(ret.size() + "");
			parking.addParam(param);

			parking.setType("Parking");
			// Fixed id 100 is set directly rather than read from a row, and appId is left at 0.
			parking.setId(100);
			
			ret.add(parking);
		}

		return ret;
	}

	/**
	 * @param id
	 * @return PaasModule
	 */
	public static PaasModule get(int id) {
		PaasModule ret = null;

		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.MOD_CONTENT_URI, null,
				"id = ?", new String[] { "" + id }, null);

		if (cur != null) {
			if (cur.moveToNext()) {
				ret = extractFromCursor(cur);
				// Only the first row matching the id is used; null is returned when no row matches
				// or the cursor is null.
				ret.addParams(ModuleParam.getAll(ret.getId()));
			}
			cur.close();

		}

		return ret;
	}

	/**
	 * @param cursor
	 * @return a PaasModule, given a Cursor possitioned on this PaasModule
	 */
	private static PaasModule extractFromCursor(Cursor cursor) {
		PaasModule ret = new PaasModule();

		// Columns are read by name, so the cursor must contain id, type, appid and order_id.
		ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
		ret.setType(cursor.getString(cursor
				.getColumnIndex("type")));
		ret.setAppId(cursor.getInt(cursor
				.getColumnIndex("appid")));
		ret.setOrder(cursor.getInt(cursor
				.getColumnIndex("order_id")));

		return ret;
	}

	public static PaasModule get(String type) {
		PaasModule ret = null;

		ContentResolver cr = Utils.getContext().getContentResolver();
		// Matched with SQL LIKE, so % and _ in the argument act as wildcards and SQLite compares
		// ASCII letters without regard to case; only the first matching row is returned.
		Cursor cur = cr.query(BigCP.MOD_CONTENT_URI, null,
				"type like ?", new String[] { type }, null);

		if (cur != null) {

			if (cur.moveToNext()) {
				ret = extractFromCursor(cur);
				ret.addParams(ModuleParam.getAll(ret.getId()));
			}

			cur.close();

		}

		return ret;
	}

	@Override
	public String toString() {
		StringBuffer st = new StringBuffer("");

		// Writes the params map through its own toString, then after a dash writes each entry
		// again as key and value pairs.
		st.append("PaasModule [type=" + type + ", id=" + id + ", appId="
				+ appId + ", order=" + order + ", params=" + params + "]");

		st.append("-");
		for (Map.Entry<String, ModuleParam> e : this.params.entrySet()) {
			st.append("key:" + e.getKey());
			st.append("value" + e.getValue().toString());

		}

		return st.toString();
	}
}
