/*
 * Hosts the Ticket module's fragment in a bare FragmentActivity and drives its form, checking the
 * ticket card shown after a right PIN and the error dialogs for a bad form or PIN. setUp persists
 * a tabbar application, installs it in BaseFragment, creates the fragment from a module whose pin
 * is 1234 and keeps its root view for the tests. send fills the four fields, presses OK and, when
 * given a PIN, answers the PIN dialog; assertErrorDialog checks the resulting error dialog and
 * dismisses it so a test can send again. Native graphics mode gives real text and layout
 * measurements for the line-count and on-screen checks.
 */
package com.tallelin.appid3774.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.TestSupport;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.utils.Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Ticket module: the form, the PIN dialog, PUT /ticket and the ticket shown; and the form's and
 * the PIN's error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketFragmentTest extends TestSupport {

	private View root;
	/**
	 * Kept so a test can pause and resume the activity and see how the shown ticket behaves.
	 */
	private ActivityController<FragmentActivity> controller;

	@Before
	public void setUp() {
		Utils.setContext(RuntimeEnvironment.getApplication());
		signInUser();
		reset();
		PaasApplication app = new PaasApplication();
		app.setId(3774);
		app.setName("Tallelin");
		app.setLayout("tabbar");
		app.setPriBgColor("#ffffff");
		app.setPriFontColor("#224488");
		app.setSecBgColor("#eeeeee");
		app.setSecFontColor("#333333");
		// Stored as well as installed in BaseFragment.
		PaasApplication.persist(app);
		BaseFragment.setApplication(app);

		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		// The module's pin is 1234, the value the success test types; any other value is expected
		// to fail.
		BaseFragment fragment = BaseFragment.newInstance(module("Ticket", "is_active", "1", "menu_text", "Ticket", "pin", "1234"));
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add now, so getView below returns the inflated view.
		activity.getSupportFragmentManager().executePendingTransactions();
		idle();
		root = fragment.getView();
	}

	/** Fills the form, presses OK and, when the PIN dialog comes, types pin and presses its OK. */
	private void send(String name, String email, String pin) {
		((EditText) root.findViewById(R.id.name_input)).setText(name);
		((EditText) root.findViewById(R.id.surname_input)).setText("Lee");
		((EditText) root.findViewById(R.id.email_input)).setText(email);
		((EditText) root.findViewById(R.id.phone_input)).setText("555123");
		root.findViewById(R.id.ok_button).performClick();
		idle();
		// A null pin stops after OK, for form errors that are reported before any PIN dialog
		// appears.
		if (pin == null)
			return;
		// The newest dialog is expected to be the PIN prompt, which its title confirms before
		// typing.
		AlertDialog pinDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pin_enter),
				shadowOf(pinDialog).getTitle().toString());
		((EditText) pinDialog.findViewById(R.id.pin_input)).setText(pin);
		pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void assertErrorDialog(int message) {
		AlertDialog dialog = alert(message);
		assertTrue(dialog.isShowing());
		// The neutral button closes the dialog so the next send starts with none open.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	@Test
	public void sendsTheFormAndShowsTheTicket() throws Exception {
		// The card stays hidden until a ticket exists.
		assertEquals(View.INVISIBLE, root.findViewById(R.id.card_layout).getVisibility());

		send("Ann", "ann@mail.example", "1234");
		// The ticket code arrives after the PUT answers, so the test waits for it.
		until(() -> text(root, R.id.desc_text).length() > 0);

		assertEquals("Ann Lee", text(root, R.id.name_text));
		// The code shown is ten uppercase hexadecimal characters.
		assertTrue(text(root, R.id.desc_text).matches("[0-9A-F]{10}"));
		assertEquals(View.VISIBLE, root.findViewById(R.id.card_layout).getVisibility());
		// OK is hidden once the ticket is shown.
		assertEquals(View.INVISIBLE, root.findViewById(R.id.ok_button).getVisibility());
		assertNotNull(((ImageView) root.findViewById(R.id.ticket_qr)).getDrawable());
		View card = root.findViewById(R.id.loyalty_image);
		int[] at = new int[2];
		card.getLocationOnScreen(at);
		// The card must have a width and lie wholly within the display's width.
		assertTrue(card.getWidth() > 0 && at[0] >= 0
				&& at[0] + card.getWidth() <= root.getResources().getDisplayMetrics().widthPixels);
		assertEquals(1, ((TextView) root.findViewById(R.id.name_text)).getLineCount());
		assertEquals(1, ((TextView) root.findViewById(R.id.desc_text)).getLineCount());

		// shown again on the next resume, the turned name block keeps its size
		View name = root.findViewById(R.id.name_layout);
		// Recorded before pause and resume so the sizes after the next resume can be compared.
		int width = name.getLayoutParams().width, height = name.getLayoutParams().height;
		controller.pause().resume();
		// 200 ms of looper time lets work posted on resume run before the sizes are read again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(width, name.getLayoutParams().width);
		assertEquals(height, name.getLayoutParams().height);
	}

	@Test
	public void wrongFormShowsItsDialog() {
		// A name of only spaces counts as missing.
		send("  ", "ann@mail.example", null);
		assertErrorDialog(R.string.mandatory_name);

		// An address without an @ is rejected before any PIN is asked.
		send("Ann", "ann.mail.example", null);
		assertErrorDialog(R.string.emailincorrect);
	}

	@Test
	public void wrongOrEmptyPinShowsItsDialog() {
		send("Ann", "ann@mail.example", "0000");
		assertErrorDialog(R.string.pin_invalid);

		// An empty PIN gets its own message, distinct from a wrong one.
		send("Ann", "ann@mail.example", "");
		assertErrorDialog(R.string.mandatory_pin);

		// Neither failure shows a ticket.
		assertEquals(View.INVISIBLE, root.findViewById(R.id.card_layout).getVisibility());
	}
}
