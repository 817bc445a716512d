package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * An id with a name, such as a delivery or payment choice.
 */
public class SimpleObject implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String name;
}
