import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallelin.appid3774.activities.SplashActivity;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.fragment.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): starts the cloud stand-in on loopback, runs the launcher activity in
 * Robolectric, lets the splash sync, then shows every module of the shell it opens. For each screen it prints the
 * texts of its visible views and saves a PNG under target/screens/. Not a test: it lives outside src/test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private final File screens = new File("target/screens");

	@Test
	public void start() throws Exception {
		screens.mkdirs();
		CloudServer server = CloudServer.start(18774);
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show("splash", splash);
			Intent next = null;
			for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
				settle(200);
				next = shadowOf(splash).getNextStartedActivity();
			}
			if (next == null) {
				show("splash-after-sync", splash);
				throw new AssertionError("the splash opened no shell");
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> shell = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(shell, next).setup().get();
			settle(1500);
			show(shell.getSimpleName(), activity);
			for (PaasModule module : BaseFragment.getApplication().getModules()) {
				if (module.getParam("menu_text") == null)
					continue;
				String text = module.getParam("menu_text").getValue();
				View entry = findEntry(activity.getWindow().getDecorView(), text);
				if (entry == null)
					continue;
				entry.performClick();
				settle(1500);
				show(shell.getSimpleName() + "-" + module.getType(), activity);
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper, frames included, while background work finishes. */
	private void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + name + ": " + texts);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(screens, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   saved " + png.getAbsolutePath());
	}

	private void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The first clickable view (a tab or a menu row) holding a visible text equal to the given one. */
	private View findEntry(View view, String text) {
		if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			View ret = view;
			while (!ret.isClickable() && ret.getParent() instanceof View)
				ret = (View) ret.getParent();
			if (ret.isClickable())
				return ret;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View ret = findEntry(((ViewGroup) view).getChildAt(i), text);
				if (ret != null)
					return ret;
			}
		return null;
	}
}
