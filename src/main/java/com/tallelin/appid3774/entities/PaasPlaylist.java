/*
 * Models a playlist of content items and nested playlists, loaded as JSON from a cloud service
 * through CloudClient. The id constructor requests playlists/<id> with level, contents, format and
 * an access token, while the url constructor requests an absolute URL; both parse the playlists
 * object with a static extractor and copy its name, structure and contents onto the new instance.
 * The extractors recurse into nested playlists, so a tree of any depth comes back as PaasContent
 * leaves and PaasPlaylist branches within contents lists. Failures are caught and printed, leaving
 * only what was set before the request.
 */
package com.tallelin.appid3774.entities;

import android.util.Log;

import com.tallelin.appid3774.utils.Pair;
import com.tallelin.appid3774.utils.net.CloudClient;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaasPlaylist extends AbsContent {

	/**
	 * Type code passed to setType by every constructor.
	 */
	public static final int TYPE = 0;
	
	/**
	 * Mixed list: PaasContent items first, then nested PaasPlaylist objects, in the order the
	 * extractors add them.
	 */
	private ArrayList<AbsContent> contents = new ArrayList<AbsContent>();
	
	public PaasPlaylist(int id) {
		setServerid(id);
		setType(TYPE);
		
		ArrayList<Pair<String, Object>> params = new ArrayList<Pair<String, Object>>();
		params.add(new Pair<String, Object>("level", 1));
		params.add(new Pair<String, Object>("contents", 1));
		params.add(new Pair<String, Object>("format", "json"));
		CharArrayWriter result = new CharArrayWriter();
		JSONObject resu;
		try {
			params.add(new Pair<String, Object>("access_token", CloudClient.getAccessToken()));
			// Runs synchronously inside the constructor and writes the response body into result.
			CloudClient.makeRequest("GET", "playlists/"+getServerid(), params, result);
			resu = new JSONObject(result.toString());
			// Only a status of "ok" copies data; any other status leaves the playlist empty with
			// just its id and type set.
			if (resu.getString("status").equals("ok")) {
				PaasPlaylist r = extractFromJson(resu.getJSONObject("playlists"));
				
				setName(r.getName());
				setTypeStructure(r.getTypeStructure());
				setContents(r.getContents());
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public PaasPlaylist(int id, String name, String structure) {
		setServerid(id);
		// Sets the inherited name and typeStructure fields directly; the extractors use this
		// constructor for every parsed playlist.
		this.name = name;
		typeStructure = structure;
		setType(TYPE);
	}
	
	public PaasPlaylist(String url) {
		setType(TYPE);
		
		ArrayList<Pair<String, Object>> params = new ArrayList<Pair<String, Object>>();
		CharArrayWriter result = new CharArrayWriter();
		JSONObject resu;
		try {
			CloudClient.makeRequestAbsolute("GET", url, params, result);
			
			resu = new JSONObject(result.toString());
			Log.w("CLOUD", "try playlists");
			// Unlike the id constructor, no status field is checked here; only the presence of a
			// playlists object matters.
			if (resu.has("playlists")) {
				Log.w("CLOUD", "playlists");
				PaasPlaylist r = extractFromJsonAbsolute(resu.getJSONObject("playlists"));
				
				setName(r.getName());
				setTypeStructure(r.getTypeStructure());
				setContents(r.getContents());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<AbsContent> getContents() {
		return contents;
	}

	public void setContents(ArrayList<AbsContent> contents) {
		this.contents = contents;
	}

	public static PaasPlaylist extractFromJson(JSONObject raw) throws JSONException {
		// The id is required and getInt throws JSONException when it is missing; the name falls
		// back to an empty string through optString.
		PaasPlaylist ret = new PaasPlaylist(raw.getInt("id"), raw.optString("name"), null);
		
		
		
		JSONArray items = raw.optJSONArray("contents");
		PaasContent content = null;
		if (items != null) {
			for (int x = 0; x < items.length(); x++) {
				ArrayList<PaasContent.ContentField> _fields = new ArrayList<PaasContent.ContentField>();
				// Each content's fields come from the item's fields array; a missing array gives
				// an empty field list.
				content = new PaasContent(items.getJSONObject(x).getInt("id"), items.getJSONObject(x).optString("name"), null);
				
				JSONArray fields = items.getJSONObject(x).optJSONArray("fields");
				if (fields != null) {				
					for(int j = 0; j < fields.length(); j++) {
						PaasContent.ContentField field = new PaasContent.ContentField();
						// Missing keys default to 0 for i and to an empty string for name and
						// value.
						field.setContentId(fields.getJSONObject(j).optInt("i"));
						field.setName(fields.getJSONObject(j).optString("name"));
						field.setValue(fields.getJSONObject(j).optString("value"));
						
						_fields.add(field);
					}
				}
				
				content.setFields(_fields);
				ret.getContents().add(content);
			}
		}
		
		items = raw.optJSONArray("playlists");
		if (items != null) {
			for (int x = 0; x < items.length(); x++) {				
				// Recurses into each nested playlist and appends it after all plain contents, so
				// two contents and one sub-playlist give a list of three with the sub-playlist
				// last.
				ret.getContents().add(extractFromJson(items.getJSONObject(x)));
			}
		}
		
		return ret;
	}
	
	public static PaasPlaylist extractFromJsonAbsolute(JSONObject raw) throws JSONException {
		// Ids are not read from the JSON in this variant, so the playlist and each of its contents
		// get id 0.
		PaasPlaylist ret = new PaasPlaylist(0, raw.optString("name"), null);
		
		
		
		JSONArray items = raw.optJSONArray("contents");
		PaasContent content = null;
		if (items != null) {
			for (int x = 0; x < items.length(); x++) {
				ArrayList<PaasContent.ContentField> _fields = new ArrayList<PaasContent.ContentField>();
				content = new PaasContent(0, items.getJSONObject(x).optString("name"), null);
				
				JSONArray fields = items.getJSONObject(x).optJSONArray("fields");
				if (fields != null) {				
					for(int j = 0; j < fields.length(); j++) {
						PaasContent.ContentField field = new PaasContent.ContentField();
						field.setContentId(fields.getJSONObject(j).optInt("i"));
						field.setName(fields.getJSONObject(j).optString("name"));
						field.setValue(fields.getJSONObject(j).optString("value"));
						
						_fields.add(field);
					}
				}
				
				content.setFields(_fields);
				ret.getContents().add(content);
			}
		}
		
		items = raw.optJSONArray("playlists");
		if (items != null) {
			for (int x = 0; x < items.length(); x++) {				
				ret.getContents().add(extractFromJsonAbsolute(items.getJSONObject(x)));
			}
		}
		
		return ret;
	}
	
}
