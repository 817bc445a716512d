/*
 * Holds a catalog product and converts it between three forms: a JSON string kept by the
 * PaasEntity base as its object serialization, a PaasContent made of named fields, and plain
 * getters and setters. The JSON and PaasContent constructors fill the same fields. The content
 * constructor ends by storing the output of serializeObject(), so the entity and its JSON agree
 * from the start. Any field whose name is not a known one becomes a ProductProperty with a list of
 * choices and a selected value, and each is serialized as a nested object in the "properties"
 * array. Price and iva are kept as raw strings and are checked only when they are read.
 */
package com.tallelin.appid3774.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends PaasEntity implements Cloneable {
	public static final String CLASS_NAME = "Product";

	private static final long serialVersionUID = -1602390080291315138L;
	
	private String categoryName = "";

	private String name;

	private String description;

	private String imageUrl;

	private String price;

	private String iva;

	private int quantity;

	/**
	 * The constructors keep this list non-null, so serialization, getString and clone can iterate
	 * it.
	 */
	private ArrayList<ProductProperty> properties = new ArrayList<Product.ProductProperty>();

	public Product(int id, String className, String objectSerialization) {
		super(id, className, objectSerialization);		
		
		// With no JSON, as from the no-argument constructor, the fields keep their defaults:
		// categoryName empty, properties empty, quantity zero and the rest null.
		if (objectSerialization == null)
			return;

		try {
			JSONObject rep = new JSONObject(objectSerialization);

			// optString returns an empty string and optInt returns zero for a missing key, so
			// partial JSON still loads.
			name = rep.optString("name");
			description = rep.optString("description");
			price = rep.optString("price");
			categoryName = rep.optString("categoryName");
			imageUrl = rep.optString("imageUrl");
			iva = rep.optString("iva");
			quantity = rep.optInt("quantity");			
			
			// Unlike the opt calls, getJSONArray throws when "properties" is absent. The catch
			// then leaves the fields read above set and the list empty.
			JSONArray props = rep.getJSONArray("properties");
			
			for (int i = 0; i < props.length(); i++)
				properties.add(new ProductProperty(props.getJSONObject(i)));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}	

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ArrayList<ProductProperty> getProperties() {
		return properties;
	}

	public void setProperties(ArrayList<ProductProperty> properties) {
		this.properties = properties;
	}

	public String getPrice() {
		// Returns the stored text unchanged only when it parses as a number after a comma is
		// turned into a dot, so "3,50" comes back as "3,50". A null or "abc" price fails, the
		// error is swallowed, and the result is a single space.
		String ret = " ";
		
		try {
			Double.parseDouble(price.replace(",", "."));
			ret = price; 
		} catch (Throwable e) {}

		return ret;
	}				

	public String getIva() {
		// Same check as getPrice, but an unparsable or null iva falls back to "0".
		String ret = "0";
		
		try {
			Double.parseDouble(iva.replace(",", "."));
			ret = iva; 
		} catch (Throwable e) {}

		return ret;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setIva(String iva) {
		this.iva = iva;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Product() {
		// Passes id -1 and null serialization, so the JSON-reading constructor returns before
		// parsing anything.
		this (-1, "Product", null);
	}

	public Product(PaasContent pc) {
		this();

		if (pc.getFields() != null)
			for (PaasContent.ContentField field : pc.getFields()) {
				// Known field names map to product fields. Any other name is treated as a property
				// whose value is a comma-separated list of choices.
				if (field.getName().equals("title"))
					name = field.getValue();

				else if (field.getName().equals("description"))
					description = StringEscapeUtils.unescapeHtml4(field.getValue());

				else if (field.getName().equals("icon"))
					imageUrl = field.getValue();

				else if (field.getName().equals("iva"))
					iva = field.getValue();

				else if (field.getName().equals("price")) {
					price = field.getValue();
					// Quantity is reset to zero whenever a price field is read.
					quantity = 0;
				} else {

					// here we have property

					String[] vals = field.getValue().split(",");
					// For example, "S,M,L" gives three choices with nothing selected, while "Red"
					// gives one choice that is selected at once. An empty value splits to [""] and
					// is skipped.
					if (vals.length > 0 && !vals[0].equals("")) {
						ProductProperty prop = new ProductProperty(field.getName(), null, vals);
						if (prop.getValues().length == 1)
							prop.setSelectedValue(prop.getValues()[0]);
						
						// we dont want iva on properties, its a field on product
						if (!prop.getName().equals("iva"))
							properties.add(prop);
					}
				}
			}

		// Stores the JSON form of the fields just read, so the base entity's serialization matches
		// this object.
		setObjectSerialization(serializeObject());
	}

	/**
	 * Writes every field plus a "properties" array built by reparsing each
	 * ProductProperty.toString(). The keys match the ones the JSON constructor reads, so the
	 * output can be fed back into it. Fields left null are dropped by JSONObject.put and read back
	 * as empty strings.
	 */
	public String serializeObject() {
		JSONObject ret = new JSONObject();

		try {
			ret.put("name", name);
			ret.put("description", description);
			ret.put("imageUrl", imageUrl);
			
			ret.put("price", price);			
			ret.put("iva", iva);
			ret.put("quantity", quantity);
			ret.put("categoryName", categoryName);			
			
			JSONArray vals = new JSONArray();
			for (ProductProperty p : properties) 
				vals.put(new JSONObject(p.toString()));
			ret.put("properties", vals);

		} catch (JSONException e) {}
		
		return ret.toString();
	}

	public String getString() {
		StringBuffer sb = new StringBuffer();

		// Joins the fields and each property's selected value, with a pipe after every item. For
		// name Tea, description Hot, image u, price 2, iva 10 and one property set to S, the
		// result is "Tea|Hot|u|2|10|S|". Null fields appear as "null".
		sb.append(name).append("|");
		sb.append(description).append("|");
		sb.append(imageUrl).append("|");
		sb.append(price).append("|");
		sb.append(iva).append("|");

		Iterator<ProductProperty> it = properties.iterator();
		ProductProperty attr;
		while (it.hasNext()) {
			attr = it.next();
			sb.append(attr.getSelectedValue()).append("|");
		}
		return sb.toString();
	}

	@Override
	public Product clone() {

		// Starts from the default instance, so the copy has id -1 and no serialization. Only the
		// fields set below are copied.
		Product p = new Product();
		p.setName(name);
		p.setCategoryName(categoryName);
		p.setDescription(description);
		p.setImageUrl(imageUrl);
		p.setPrice(price);
		p.setIva(iva);
		p.setQuantity(quantity);
		
		p.properties = new ArrayList<Product.ProductProperty>();

		Iterator<ProductProperty> it = properties.iterator();
		ProductProperty attr;
		ProductProperty nAttr;
		while (it.hasNext()) {
			attr = it.next();
			// Each property is a new object, but it shares the original's values array, so
			// changing an element shows up in both copies.
			nAttr = new ProductProperty();
			nAttr.setName(attr.getName());
			nAttr.setSelectedValue(attr.getSelectedValue());
			nAttr.setValues(attr.getValues());
			p.properties.add(nAttr);
		}
		return p;
	}

	// INNER CLASS THAT REPRESENT A PROPERTY
	public static class ProductProperty implements Serializable {
		private String name;

		private String selectedValue;

		private String[] values;

		public ProductProperty(JSONObject json) {			
			name = json.optString("name");

			// Values and selectedValue are read only when a "values" array exists; otherwise both
			// stay null. A missing selectedValue becomes an empty string.
			JSONArray vals = json.optJSONArray("values");
			if (vals != null) {
				
				this.values = new String[vals.length()];
				selectedValue = json.optString("selectedValue");
				
				for (int i = 0; i < vals.length(); i++) {								
					this.values[i] = vals.optString(i);
				}												
			}
		}

		public ProductProperty(String name, String selectedValue, String[] values) {
			this.name = name;
			this.selectedValue = selectedValue;
			this.values = values;
		}

		public ProductProperty() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSelectedValue() {
			return selectedValue;
		}

		public void setSelectedValue(String selectedValue) {
			this.selectedValue = selectedValue;
		}

		public String[] getValues() {
			return values;
		}

		public void setValues(String[] values) {
			this.values = values;
		}

		@Override
		public String toString() {
			JSONObject ret = new JSONObject();
			
			try {
				ret.put("name", name);
				ret.put("selectedValue", selectedValue);
				
				JSONArray vals = new JSONArray();
				// The "values" key is written only when values is non-null. When that key is
				// absent, the JSON constructor above leaves both values and selectedValue null.
				if (values != null) {					
					for (String s : values) 
						vals.put(s);
					ret.put("values", vals);
				}
			} catch (JSONException e) {}
			
			return ret.toString();
		}

		
	}
}
