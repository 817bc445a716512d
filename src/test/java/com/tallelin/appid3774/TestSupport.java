package com.tallelin.appid3774;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasContent;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.utils.Utils;
import com.tallelin.appid3774.utils.net.CloudClient;
import com.tallelin.appid3774.utils.xml.XMLHelper;

import cloud.CloudServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tests' shared plumbing. A test class that extends it has the cloud stand-in serving on port
 * 18774 around its tests; the static helpers serve any test.
 */
public abstract class TestSupport {

	private static CloudServer server;

	@BeforeClass
	public static void startCloud() {
		server = CloudServer.start(18774);
	}

	@AfterClass
	public static void stopCloud() {
		server.stop();
	}

	/** Forgets the shown application and the cart, and flushes the stored application, modules and params. */
	public static void reset() {
		BaseFragment.setApplication(null);
		Utils.clearCart();
		PaasApplication.flush();
		PaasModule.flush();
		ModuleParam.flush();
	}

	/** Points the cloud client at the stand-in's account that owns application 3774: the splash's built-in one. */
	public static void signInUser() {
		Context app = RuntimeEnvironment.getApplication();
		CloudClient.init(app.getString(R.string.cloud_user), app.getString(R.string.cloud_password));
	}

	/** Runs what was posted to the (paused) main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T> T until(Callable<T> check) throws Exception {
		return until("timed out", check);
	}

	/**
	 * Runs the main looper, 20 ms of its time a round (frames, delays), while background work goes on,
	 * until check gives neither null nor false, and returns that; fails with failure after ten seconds.
	 */
	public static <T> T until(String failure, Callable<T> check) throws Exception {
		for (long end = System.currentTimeMillis() + 10000;; Thread.sleep(5)) {
			T ret = check.call();
			if (ret != null && !Boolean.FALSE.equals(ret))
				return ret;
			if (System.currentTimeMillis() > end)
				throw new AssertionError(failure);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Stores application 3774 "Shop" (EUR) with the given layout and modules' XML as the splash does:
	 * the application, each module with the application's id, then all params in one batch.
	 */
	public static void store(String layout, String modules) {
		PaasApplication app = XMLHelper.parseConfig("<application id=\"3774\" name=\"Shop\" layout=\"" + layout
				+ "\" currency=\"EUR\" pribgcol=\"#ffffff\" prifontcol=\"#222222\" secbgcol=\"#eeeeee\""
				+ " secfontcol=\"#666666\">" + modules + "</application>");
		int appId = PaasApplication.persist(app);
		ArrayList<ModuleParam> params = new ArrayList<ModuleParam>();
		for (PaasModule mod : app.getModules()) {
			mod.setAppId(appId);
			int modId = PaasModule.persist(mod);
			for (ModuleParam p : mod.getAllParams()) {
				p.setModuleId(modId);
				params.add(p);
			}
		}
		ModuleParam.bulkPersist(params);
	}

	/** A module's XML: its type, then its params as name, value pairs. */
	public static String moduleXml(String type, String... params) {
		String ret = "<module type=\"" + type + "\">";
		for (int i = 0; i < params.length; i += 2)
			ret += "<param name=\"" + params[i] + "\">" + params[i + 1] + "</param>";
		return ret + "</module>";
	}

	/** The XML of an active module with its type as menu text and the given order and source. */
	public static String tabXml(String type, String order, String source) {
		return moduleXml(type, "is_active", "1", "menu_text", type, "order", order, "source", source);
	}

	public static ModuleParam param(String name, String value) {
		ModuleParam ret = new ModuleParam();
		ret.setName(name);
		ret.setValue(value);
		return ret;
	}

	/** A module in memory: its type, then its params as name, value pairs. */
	public static PaasModule module(String type, String... params) {
		PaasModule ret = new PaasModule();
		ret.setType(type);
		for (int i = 0; i < params.length; i += 2)
			ret.addParam(param(params[i], params[i + 1]));
		return ret;
	}

	/** A content named after its first field's value, with the given fields as name, value pairs. */
	public static PaasContent item(String... fields) {
		PaasContent ret = new PaasContent(1, fields[1], null);
		for (int i = 0; i < fields.length; i += 2) {
			PaasContent.ContentField f = new PaasContent.ContentField();
			f.setName(fields[i]);
			f.setValue(fields[i + 1]);
			ret.getFields().add(f);
		}
		return ret;
	}

	/** Pulls the pull-to-refresh view down from its top past the threshold and lets go. */
	public static void pull(View pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The text of the TextView id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view of the given class (and text, when given) under root, or null. */
	public static View find(View root, Class<?> cls, String text) {
		if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View ret = find(((ViewGroup) root).getChildAt(i), cls, text);
			if (ret != null)
				return ret;
		}
		return null;
	}

	/** The latest alert dialog, once checked that its message is the given string. */
	public static AlertDialog alert(int message) {
		AlertDialog ret = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(ret).getMessage().toString());
		return ret;
	}

	/** Resources whose string id reads value. */
	public static Resources withString(final Resources base, final int id, final String value) {
		return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String getString(int i) {
				return i == id ? value : super.getString(i);
			}
		};
	}

	/** A context whose string id reads value (for Utils.setContext). */
	public static Context withString(final Context base, final int id, final String value) {
		final Resources res = withString(base.getResources(), id, value);
		return new ContextWrapper(base) {
			@Override
			public Resources getResources() {
				return res;
			}
		};
	}
}
