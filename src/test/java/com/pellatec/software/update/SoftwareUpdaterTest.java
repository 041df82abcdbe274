/*
 * Checks the update check against a local UpdateServer that serves a version.xml from a temporary
 * folder. A newer versionName should bring up the update dialog, and an equal one a toast saying
 * the version is the latest.
 */
package com.pellatec.software.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.pellatec.surpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdaterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Serves a version.xml naming versionName, runs the check and waits until it has answered. */
	private Activity check(String versionName) throws Exception {
		// The folder name matches the name passed to SoftwareUpdater below, under the root the
		// server serves.
		File dir = folder.newFolder("Android_Surpad");
		Files.write(new File(dir, "version.xml").toPath(), ("<update><version>1</version><versionName>" + versionName
				+ "</versionName><auto>1</auto><name>surpad.apk</name><url>http://127.0.0.1/none.apk</url></update>").getBytes("UTF-8"));
		// Port 0 lets the system pick a free port, and serverUrl must point at it before
		// startCheck runs.
		UpdateServer server = new UpdateServer(0, folder.getRoot());
		server.start();
		try {
			SoftwareUpdater.serverUrl = "http://127.0.0.1:" + server.getPort();
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			new SoftwareUpdater(a, "Android_Surpad", false).startCheck();
			// For up to 10 seconds the main looper is idled every 50 ms until a dialog or a toast
			// appears; only after that wait does the finally block stop the server.
			long end = System.currentTimeMillis() + 10000;
			while (ShadowAlertDialog.getLatestAlertDialog() == null && ShadowToast.getLatestToast() == null
					&& System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return a;
		} finally {
			server.stop();
		}
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		Activity a = check("1.0.1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(a.getString(R.string.title_software_update), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		// Version 1.0 is expected to count as not newer, so no dialog shows and the latest-version
		// toast does.
		Activity a = check("1.0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(a.getString(R.string.toast_latest_version), ShadowToast.getTextOfLatestToast());
	}
}
