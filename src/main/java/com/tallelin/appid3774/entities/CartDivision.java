package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * A region (state, province) of a CartCountry.
 */
public class CartDivision implements Serializable {

	private static final long serialVersionUID = 1L;
}
