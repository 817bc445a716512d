package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * Where an order is delivered.
 */
public class CartAddress implements Serializable {

	private static final long serialVersionUID = 1L;
}
