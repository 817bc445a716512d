package com.tallelin.appid3774.utils;

/**
 * Told once, on the main thread, how a CloudClient request ended. The result is the body's text.
 */
public interface Delegate {

	void onSuccess(String requestUrl, Object result);

	void onError(String requestUrl, Exception e);
}
