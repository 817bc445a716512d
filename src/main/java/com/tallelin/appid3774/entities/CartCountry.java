package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * A country an order can be delivered to.
 */
public class CartCountry implements Serializable {

	private static final long serialVersionUID = 1L;
}
