package com.tallelin.appid3774.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.utils.Delegate;
import com.tallelin.appid3774.utils.Pair;
import com.tallelin.appid3774.utils.Utils;

import java.io.CharArrayWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The app platform's cloud, at the address of R.string.cloud_url. Keeps one account and its
 * access token for the process. Parameters travel as a query (GET) or a form (PUT, POST); an
 * answer other than 2xx throws HttpResponseException.
 */
@SuppressWarnings("deprecation")
public class CloudClient {

	private static final String LOGOUT_PATH = "oauth/logout";

	private static String user;
	private static String password;
	private static String token;

	/**
	 * Keeps the account for the next requests; a token kept for other credentials is forgotten.
	 */
	public static synchronized void init(String user, String password) {
		if (CloudClient.user == null || !CloudClient.user.equals(user) || CloudClient.password == null || !CloudClient.password.equals(password))
			token = null;
		CloudClient.user = user;
		CloudClient.password = password;
	}

	/**
	 * @return the kept token, else a new one asked from oauth/token for the kept account
	 * @throws Exception when no account is set, the cloud refuses the account or cannot be reached
	 */
	public static synchronized String getAccessToken() throws Exception {
		if (token == null) {
			if (user == null)
				throw new IllegalStateException("No cloud account set");
			ArrayList<Pair<String, Object>> params = new ArrayList<Pair<String, Object>>();
			params.add(new Pair<String, Object>("grant_type", "password"));
			params.add(new Pair<String, Object>("username", user));
			params.add(new Pair<String, Object>("password", password));
			CharArrayWriter out = new CharArrayWriter();
			makeRequest("POST", "oauth/token", params, out);
			token = new JSONObject(out.toString()).getString("access_token");
		}
		return token;
	}

	/**
	 * Runs one request to path (relative to the cloud's address) on the calling thread.
	 */
	public static void makeRequest(String method, String path, List<Pair<String, Object>> params, Writer out) throws Exception {
		makeRequestAbsolute(method, address(path), params, out);
	}

	/**
	 * Runs one request to url on the calling thread and writes the body to out (which may be null).
	 */
	public static void makeRequestAbsolute(String method, String url, List<Pair<String, Object>> params, Writer out) throws Exception {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null)
			for (Pair<String, Object> p : params)
				pairs.add(new BasicNameValuePair(p.first, p.second == null ? "" : p.second.toString()));

		HttpRequestBase req;
		if (method.equalsIgnoreCase("GET")) {
			String query = URLEncodedUtils.format(pairs, "UTF-8");
			req = new HttpGet(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
		} else if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
			HttpEntityEnclosingRequestBase form = method.equalsIgnoreCase("POST") ? new HttpPost(url) : new HttpPut(url);
			form.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			req = form;
		} else {
			throw new IllegalArgumentException("Unsupported method " + method);
		}

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse res = client.execute(req);
			HttpEntity entity = res.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			int status = res.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300)
				throw new HttpResponseException(status, status + " " + res.getStatusLine().getReasonPhrase() + " from " + url);
			if (out != null) {
				out.write(body);
				out.flush();
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * GET of path off the main thread with the access token; the delegate hears on the main thread.
	 */
	public static void get(String path, List<Pair<String, Object>> params, Writer out, Delegate delegate) {
		request("GET", path, params, out, delegate);
	}

	/**
	 * PUT of path off the main thread with the access token; the delegate hears on the main thread.
	 */
	public static void put(String path, List<Pair<String, Object>> params, Writer out, Delegate delegate) {
		request("PUT", path, params, out, delegate);
	}

	private static void request(final String method, String path, List<Pair<String, Object>> params, final Writer out, final Delegate delegate) {
		final String url = address(path);
		final boolean logout = url.equals(address(LOGOUT_PATH));
		final ArrayList<Pair<String, Object>> all = new ArrayList<Pair<String, Object>>();
		if (params != null)
			all.addAll(params);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String sent = null;
				CharArrayWriter body = new CharArrayWriter();
				Exception error = null;
				try {
					sent = getAccessToken();
					all.add(new Pair<String, Object>("access_token", sent));
					all.add(new Pair<String, Object>("format", "json"));
					makeRequestAbsolute(method, url, all, body);
					if (out != null) {
						body.writeTo(out);
						out.flush();
					}
				} catch (Exception e) {
					error = e;
				}
				// The server invalidates the token on logout, whatever it answers.
				if (logout && (error == null || error instanceof HttpResponseException))
					forget(sent);
				tell(delegate, url, body.toString(), error);
			}
		}).start();
	}

	private static synchronized void forget(String sent) {
		if (sent != null && sent.equals(token))
			token = null;
	}

	private static void tell(final Delegate delegate, final String url, final String body, final Exception error) {
		if (delegate == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null)
					delegate.onSuccess(url, body);
				else
					delegate.onError(url, error);
			}
		});
	}

	private static String address(String path) {
		String ret = Utils.getContext().getString(R.string.cloud_url);
		if (!ret.endsWith("/"))
			ret += "/";
		while (path.startsWith("/"))
			path = path.substring(1);
		return ret + path;
	}
}
