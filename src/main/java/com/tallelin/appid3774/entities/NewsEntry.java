/*
 * Holds one news story, built either from its stored JSON or from a playlist content item. The
 * stored form is a JSON object with title, imageUrl and text. The content constructor maps the
 * fields title, image and text and then writes that JSON back through setObjectSerialization, so
 * both paths give the same shape.
 */
package com.tallelin.appid3774.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One story of a News module: title, picture address and text (HTML).
 */
public class NewsEntry extends PaasEntity {
	public static final String CLASS_NAME = "NewsEntry";

	private static final long serialVersionUID = 1L;

	private String title;

	private String imageUrl;

	private String text;

	public NewsEntry(int id, String className, String objectSerialization) {
		super(id, className, objectSerialization);
		// Without a serialization, all three fields stay null.
		if (objectSerialization == null)
			return;

		try {
			JSONObject rep = new JSONObject(objectSerialization);

			// optString gives an empty string, not null, for a missing key.
			title = rep.optString("title");
			imageUrl = rep.optString("imageUrl");
			text = rep.optString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NewsEntry(PaasContent pc) {
		super(-1, CLASS_NAME, null);

		if (pc.getFields() != null)
			for (PaasContent.ContentField field : pc.getFields()) {
				// Unknown field names are ignored; when a name repeats, the last value wins.
				if (field.getName().equals("title"))
					title = field.getValue();

				else if (field.getName().equals("image"))
					imageUrl = field.getValue();

				else if (field.getName().equals("text"))
					text = field.getValue();
			}

		setObjectSerialization(serializeObject());
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	private String serializeObject() {
		JSONObject ret = new JSONObject();
		try {
			// put with a null value removes the key, so a missing field is left out of the JSON.
			ret.put("title", title);
			ret.put("imageUrl", imageUrl);
			ret.put("text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret.toString();
	}
}
