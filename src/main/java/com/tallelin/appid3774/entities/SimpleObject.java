package com.tallelin.appid3774.entities;

import java.io.Serializable;

/**
 * A delivery or payment choice.
 */
public class SimpleObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
