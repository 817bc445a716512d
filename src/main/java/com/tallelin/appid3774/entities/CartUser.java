package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * The buyer of an order.
 */
public class CartUser implements Serializable {

	private static final long serialVersionUID = 1L;
}
