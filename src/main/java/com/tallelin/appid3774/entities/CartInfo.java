package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * The order's cart: its id and how many items it holds.
 */
public class CartInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	int quantity;
}
