/*
 * Checks that activation is refused both offline, for a typed code, and online, through a local
 * ActivationServer. Each test starts with the EventBus default instance cleared by reflection, so
 * the next getDefault call builds a new bus.
 */
package com.pellatec.software.register;

import android.os.Looper;
import android.widget.EditText;

import com.pellatec.reglib.ActivationServer;
import com.pellatec.surpad.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * The bus is a static of the app: a main-thread delivery pending when an earlier test ended (its looper
	 * message dropped by Robolectric) would hold back every later one, so each test gets a fresh bus.
	 */
	@Before
	public void freshEventBus() throws Exception {
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	@Test
	public void offlineCodeIsRefused() {
		RegisterOfflineActivity a = Robolectric.buildActivity(RegisterOfflineActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_reg_input)).setText(
				"0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF");
		// The 64-character input must already have enabled the button, so that the click below
		// reaches the activation check.
		assertTrue(a.findViewById(R.id.button_activate).isEnabled());

		a.findViewById(R.id.button_activate).performClick();

		assertEquals(a.getString(R.string.toast_activate_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void onlineActivationThroughTheServerIsRefused() throws Exception {
		// Port 0 lets the system choose a free port, which getPort reports; being a daemon, the
		// thread does not keep the JVM alive.
		ActivationServer server = new ActivationServer(0);
		Thread serverThread = new Thread(server);
		serverThread.setDaemon(true);
		serverThread.start();
		try {
			// The static host and port are set before the activity is built, which points its
			// online request at the local server.
			ActivateSoftwareActivity.serverHost = "127.0.0.1";
			ActivateSoftwareActivity.serverPort = server.getPort();
			ActivateSoftwareActivity a = Robolectric.buildActivity(ActivateSoftwareActivity.class).setup().get();

			a.findViewById(R.id.button_activate_online).performClick();

			String refused = a.getString(R.string.toast_activate_error) + a.getString(R.string.toast_activate_error_1);
			// The reply arrives off the main thread, so for up to 10 seconds the main looper is
			// idled every 50 ms until the refusal toast shows; the assertion after the loop then
			// checks it.
			long end = System.currentTimeMillis() + 10000;
			while (!refused.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(refused, ShadowToast.getTextOfLatestToast());
			assertFalse(RegisterManager.getInstance().isRegistered());
		} finally {
			// The client and the server are closed even when an assertion fails.
			RegisterClient.getInstance().close();
			server.close();
		}
	}
}
