package com.tallelin.appid3774.entities;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.Serializable;

/**
 * One promo of a Promo module's playlist. The location is a Store read from the same content
 * (title, address, city, country, location "lat,lng"), or null when the content has no location.
 */
public class PromoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String brand;

	private String label;

	private String description;

	private String validity;

	private String image;

	private String button;

	private Store localizacion;

	public PromoItem(PaasContent pc) {
		boolean hasLocation = false;

		if (pc.getFields() != null)
			for (PaasContent.ContentField field : pc.getFields()) {
				if (field.getName().equals("name"))
					name = field.getValue();

				else if (field.getName().equals("brand"))
					brand = field.getValue();

				else if (field.getName().equals("label"))
					label = field.getValue();

				else if (field.getName().equals("description"))
					description = StringEscapeUtils.unescapeHtml4(field.getValue());

				else if (field.getName().equals("validity"))
					validity = field.getValue();

				else if (field.getName().equals("image"))
					image = field.getValue();

				else if (field.getName().equals("button"))
					button = field.getValue();

				else if (field.getName().equals("location"))
					hasLocation = field.getValue() != null && field.getValue().trim().length() > 0;
			}

		// Store throws on a location that is not "lat,lng": such a promo is shown without a place.
		if (hasLocation)
			try {
				localizacion = new Store(pc);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
	}

	public String getName() {
		return name;
	}

	public String getBrand() {
		return brand;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getValidity() {
		return validity;
	}

	public String getImage() {
		return image;
	}

	public String getButton() {
		return button;
	}

	public Store getLocalizacion() {
		return localizacion;
	}
}
