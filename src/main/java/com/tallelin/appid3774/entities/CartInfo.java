/*
 * Serializable type for an order's cart; it declares no fields.
 */
package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * The order's cart.
 */
public class CartInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
