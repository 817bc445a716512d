/*
 * Stores generic entities as rows of class name plus serialized text through the app's content
 * provider at the entities URI, and rebuilds them as typed subclasses when they are read. Each
 * static method gets the ContentResolver from the shared context in Utils, so that context must be
 * available before any call. Writes put only class_name and object_serialization and leave the row
 * id to the provider. Reads pass every cursor row through extractFromCursor, which picks Store,
 * NewsEntry or Product from the class name and returns null for anything else, so getAll and get
 * only ever yield those three kinds.
 */
package com.tallelin.appid3774.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.tallelin.appid3774.content.BigCP;
import com.tallelin.appid3774.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class PaasEntity implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Row id assigned by the provider; it is not written on insert and is used as the key for
	 * update, delete and get.
	 */
	private int id;
	/**
	 * Selects the concrete subclass when a row is read back; only "Store", "NewsEntry" and
	 * "Product" are recognised.
	 */
	private String className;
	private String objectSerialization;
	
	public PaasEntity(int id, String className, String objectSerialization) {
		super();
		this.id = id;
		this.className = className;
		this.objectSerialization = objectSerialization;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {  
		this.id = id;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getObjectSerialization() {
		return objectSerialization;
	}
	public void setObjectSerialization(String objectSerialization) {
		this.objectSerialization = objectSerialization;
	}
	
	/**
	 * @param values
	 * @return number of inserted rows
	 */
	public static int bulkPersist(ArrayList<PaasEntity> values) {
	  // A null or empty list returns 0 without touching the resolver.
	  if (values == null || values.size() < 1) {
	    return 0;
	  }
	  int res = 0;
	  ContentValues[] insertValues = new ContentValues[values.size()];
	  ContentResolver cr = Utils.getContext().getContentResolver();

	  int i = 0;

	  // Each entity gets its own ContentValues at the same index it has in the list; the id field
	  // is not written.
	  for (PaasEntity value : values) {
	    ContentValues val = new ContentValues(1);

	    val.put("class_name", value.getClassName());
	    val.put("object_serialization", value.getObjectSerialization());

	    insertValues[i] = val;
	    i++;
	  }

	  // Returns the count the provider's bulkInsert reports, for example 3 when a list of three
	  // rows is accepted.
	  res = cr.bulkInsert(BigCP.ENTITIES_CONTENT_URI, insertValues);
	  return res;
	}

	/**
	 * @param value
	 * @return the id (int)
	 */
	public static int persist(PaasEntity value) {
		int res = -1;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues values = new ContentValues(1);

			values.put("class_name", value.getClassName());
			values.put("object_serialization", value.getObjectSerialization());

			// The insert returns a Uri whose last path segment is taken as the new id, so a Uri
			// ending in /42 gives 42; a null Uri or a non-numeric segment throws and leaves res at
			// -1.
			res = Integer.parseInt(cr.insert(BigCP.ENTITIES_CONTENT_URI, values).getLastPathSegment());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * @param value
	 * @return boolean result
	 */
	public static boolean update(PaasEntity value) {
		// Starts true and becomes false only when an exception is caught; the count of updated
		// rows is not checked, so an id that matches no row still yields true.
		boolean res = true;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues values = new ContentValues(1);

			values.put("class_name", value.getClassName());
			values.put("object_serialization", value.getObjectSerialization());
			
			cr.update(BigCP.ENTITIES_CONTENT_URI, values, "id = ?", new String[] {value.getId() + ""});
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Delete all entities
	 */
	public static void flush() {
		// Null selection and arguments apply the delete to every row under the entities URI.
		Utils.getContext().getContentResolver().delete(BigCP.ENTITIES_CONTENT_URI, null, null);
	}

	/**
	 * @param value the object to delete
	 */
	public static void delete(PaasEntity value) {
		Utils.getContext().getContentResolver().delete(BigCP.ENTITIES_CONTENT_URI, "id = ?", new String[] {value.getId() + ""});
	}

	/**
	 * @return list of all PaasEntity
	 */
	public static ArrayList<PaasEntity> getAll() {
		ArrayList<PaasEntity> ret = new ArrayList<PaasEntity>();

		ContentResolver cr = Utils.getContext().getContentResolver();

		// No projection, selection or sort order: all columns of all rows, in the provider's
		// default order.
		Cursor cur = cr.query(BigCP.ENTITIES_CONTENT_URI, null, null, null, null);

		if (cur != null) {
			while (cur.moveToNext()) {
				PaasEntity tmp = extractFromCursor(cur);
				// Rows with an unrecognised class name come back null and are left out of the
				// list.
				if (tmp != null) {
					ret.add(tmp);
				}
			}
			cur.close();
		}

		return ret;
	}
	
	/**
	 * @return list of all PaasEntity of the given class name
	 */
	public static ArrayList<PaasEntity> getAll(String className) {
		ArrayList<PaasEntity> ret = new ArrayList<PaasEntity>();

		ContentResolver cr = Utils.getContext().getContentResolver();

		// A null class name yields an empty list without running a query.
		if (className != null) {			
			Cursor cur = cr.query(BigCP.ENTITIES_CONTENT_URI, null, "class_name = ?", new String[] { className }, null);

			if (cur != null) {
				while (cur.moveToNext()) {
					PaasEntity tmp = extractFromCursor(cur);
					if (tmp != null) {
						ret.add(tmp);
					}
				}
				cur.close();
			}
		}
		
		return ret;
	}

	/**
	 * @param id
	 * @return PaasEntity
	 */
	public static PaasEntity get(int id) {
		PaasEntity ret = null;

		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.ENTITIES_CONTENT_URI, null, "id = ?", new String[] { "" + id}, null);

		if (cur != null) {
			// Only the first matching row is read; the result stays null when no row matches, the
			// cursor is null, or the class name is not recognised.
			if (cur.moveToNext()) {
				ret = extractFromCursor(cur);
			}
			cur.close();
		}

		return ret;
	}

	/**
	 * @param cursor
	 * @return a PaasEntity, given a Cursor possitioned on this PaasEntity
	 */
	private static PaasEntity extractFromCursor(Cursor cursor) {
	  // Columns are looked up by name, so the cursor must include class_name, object_serialization
	  // and id.
	  String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
	  String object_serialization = cursor.getString(cursor.getColumnIndex("object_serialization"));
	  int id = cursor.getInt(cursor.getColumnIndex("id"));
	  PaasEntity ret = null;
		
	  
	  // Comparison is exact and case-sensitive, so a row with class name "store" would give null.
	  if (class_name.equals("Store")) {
		  ret = new Store(id, class_name, object_serialization);
	   } else if (class_name.equals("NewsEntry")) {
		  ret = new NewsEntry(id, class_name, object_serialization);
	   } else if (class_name.equals("Product")) {
		  ret = new Product(id, class_name, object_serialization);
	   } 
	   		

		return ret;
	}
	
	
	
	/**
	 * Delete all entities of the given class name
	 */
	public static void flush(String className) {
		Utils.getContext().getContentResolver().delete(BigCP.ENTITIES_CONTENT_URI, "class_name = ?", new String[] { className });
	}
	
}
