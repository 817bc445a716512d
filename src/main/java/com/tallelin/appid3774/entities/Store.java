/*
 * Holds a store record and its JSON form, which the PaasEntity base keeps as the object
 * serialization. A store is built either from a PaasContent, whose named fields are mapped onto
 * the store fields and then serialized, or from an id, class name and JSON string. The JSON is
 * read back with the same keys that serializeObject writes. Latitude and longitude are boxed
 * Doubles, so a store without a position keeps null coordinates through the round trip.
 */
package com.tallelin.appid3774.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Store extends PaasEntity {
	public static final String CLASS_NAME = "Store";

	private static final long serialVersionUID = 1L;

	private String title;

	private String address;

	private String postalCode;

	private String businessHours;

	private String infos;

	private String tel;

	private String email;

	private String city;

	private String country;

	private Double latitude;

	private Double longitude;

	public Store() {
		this(-1, CLASS_NAME, null);
	}

	public Store(PaasContent pc) {
		// Calls the base directly with id -1 and no JSON instead of this(), so the JSON-reading
		// constructor is not run.
		super(-1, CLASS_NAME, null);
		
		if (pc.getFields() != null)
			for (PaasContent.ContentField field : pc.getFields()) {
				// Content field names differ from the JSON keys: "business_hours" is written as
				// "businessHours" and "informations" as "infos". Field names not listed here are
				// ignored.
				if (field.getName().equals("title"))
					title = field.getValue();

				else if (field.getName().equals("address"))
					address = field.getValue();

				else if (field.getName().equals("country"))
					setCountry(field.getValue());

				else if (field.getName().equals("city"))
					city = field.getValue();

				else if (field.getName().equals("business_hours"))
					businessHours = field.getValue();

				else if (field.getName().equals("email"))
					email = field.getValue();

				else if (field.getName().equals("informations"))
					infos = field.getValue();

				else if (field.getName().equals("location")) {
					// The value must hold latitude and longitude separated by a comma. Each part
					// is stripped of everything except digits, dots and minus signs, so "(41.38,
					// -2.17)" gives 41.38 and -2.17.
					String[] tmp = field.getValue().split(",");
					String tmplat = tmp[0];
					String tmplong = tmp[1];

					tmplat = tmplat.replaceAll("[^\\d.-]", "");
					tmplong = tmplong.replaceAll("[^\\d.-]", "");

					latitude = Double.parseDouble(tmplat);
					longitude = Double.parseDouble(tmplong);
				} else if (field.getName().equals("tel"))
					tel = field.getValue();

				else if (field.getName().equals("postal_code"))
					postalCode = field.getValue();
			}
	
		setObjectSerialization(serializeObject());
	}

	public Store(int id, String classname, String objectSerialization) {
		super(id, classname, objectSerialization);
		if (objectSerialization == null)
			return;

		try {
			JSONObject rep = new JSONObject(objectSerialization);

			title = rep.optString("title");
			address = rep.optString("address");
			postalCode = rep.optString("postalCode");
			businessHours = rep.optString("businessHours");
			infos = rep.optString("infos");
			tel = rep.optString("tel");
			email = rep.optString("email");
			city = rep.optString("city");
			country = rep.optString("country");
			// Coordinates are read only when their keys exist, so a store saved without a position
			// loads with null latitude and longitude. The other fields fall back to empty strings.
			latitude = rep.has("latitude") ? rep.getDouble("latitude") : null;
			longitude = rep.has("longitude") ? rep.getDouble("longitude") : null;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Null fields, including missing coordinates, are dropped from the JSON by put. That is what
	 * lets has() in the JSON constructor tell an absent position from a present one.
	 */
	private String serializeObject() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("title", title);
			ret.put("address", address);
			ret.put("postalCode", postalCode);
			ret.put("businessHours", businessHours);
			ret.put("infos", infos);
			ret.put("tel", tel);
			ret.put("email", email);
			ret.put("city", city);
			ret.put("country", country);
			ret.put("longitude", longitude);
			ret.put("latitude", latitude);
		} catch (JSONException e) {} 

		return ret.toString();
	}

	@Override
	public String toString() {
		// Returns the JSON form, not a readable summary; toStrings gives the bracketed field list.
		return serializeObject();
	}

	public String toStrings() {
        return  "Store [title=" + title + ", address=" + address + ", postalCode=" + postalCode
                + ", businessHours=" + businessHours + ", infos=" + infos + ", tel=" + tel + ", email=" + email + ", city="
                + city + ", country=" + country + ", latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
