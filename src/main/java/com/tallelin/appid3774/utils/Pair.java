package com.tallelin.appid3774.utils;

/**
 * Two values. CloudClient sends each pair as one request parameter, first as the name.
 */
public class Pair<F, S> {

	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
