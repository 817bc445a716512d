/*
 * A content item whose fields are held in memory as name/value pairs. The constructor sets the
 * server id, name and structure and fixes the type to TYPE, 1, which sets items apart from
 * playlists.
 */
package com.tallelin.appid3774.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A content item of a playlist: its fields as name/value pairs.
 */
public class PaasContent extends AbsContent {

	private static final long serialVersionUID = 1L;

	public static final int TYPE = 1;

	/**
	 * Starts empty, but setFields can replace it, even with null, which readers such as NewsEntry
	 * check for.
	 */
	private ArrayList<ContentField> fields = new ArrayList<ContentField>();

	public PaasContent(int serverid, String name, String structure) {
		setServerid(serverid);
		this.name = name;
		typeStructure = structure;
		setType(TYPE);
	}

	public ArrayList<ContentField> getFields() {
		return fields;
	}

	public void setFields(ArrayList<ContentField> fields) {
		this.fields = fields;
	}

	public static class ContentField implements Serializable {

		private static final long serialVersionUID = 1L;

		private int contentId;
		private String name;
		private String value;

		public void setContentId(int contentId) {
			this.contentId = contentId;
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
	}
}
