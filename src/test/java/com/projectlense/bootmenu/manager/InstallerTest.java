/*
 * Drives Installer through its dialogs against the partition at /trigger that Phone prepares, then
 * checks the files and the command log. Each test starts from Phone.reset's stock state, and
 * because tasks run inline, a click returns with the next dialog already shown.
 */
package com.projectlense.bootmenu.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {
	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	static Installer start(Intent intent) {
		// setup() runs create, start and resume, so onCreate's dialog or unattended task has
		// already run when this returns.
		return Robolectric.buildActivity(Installer.class, intent).setup().get();
	}

	static void installUnattended() {
		// Finishing right after setup shows that the unattended install succeeded, since
		// exitOnSuccess closes the activity only on success.
		assertTrue(start(new Intent().putExtra("aptx", 0x1305).putExtra("exitOnSuccess", true)).isFinishing());
	}

	@Test
	public void installsTheBootMenu() throws Exception {
		Installer installer = start(new Intent());

		AlertDialog done = Phone.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(installer.getString(R.string.int_done), shadowOf(done).getTitle());
		assertTrue(new File("/trigger/etc/bmm/sbin/bb").isFile());
		for (String file : new String[] { "logwrapper", "logwrapper.bin", "battd" })
			assertEquals(Phone.read("/trigger/etc/bmm/bin/" + file), Phone.read("/trigger/bin/" + file));
		// The backup holds the stock battd that Phone.reset copied in.
		assertEquals("stock battd\n", Phone.read("/trigger/bin/battd.bak"));
		// Install must end by unmounting /trigger.
		assertTrue(Phone.log().endsWith("umount /trigger\n"));

		// The done dialog's positive button finishes the installer.
		Phone.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(installer.isFinishing());
	}

	@Test
	public void reinstallKeepsTheConfigurationAndTheFirstBattdBackup() throws Exception {
		installUnattended();
		Phone.sh("echo 1_name=Kept > /trigger/etc/bmm/conf/bootmenu.prop");

		// Without exitOnSuccess the installer stays open and shows its done dialog instead of
		// finishing.
		Installer installer = start(new Intent().putExtra("aptx", 0x1305));

		assertEquals(installer.getString(R.string.int_done), shadowOf(Phone.dialog()).getTitle());
		assertTrue(Phone.read("/trigger/etc/bmm/conf/bootmenu.prop").contains("1_name=Kept\n"));
		// The backup still holds the stock battd rather than the installed one, so a second
		// install does not overwrite battd.bak.
		assertEquals("stock battd\n", Phone.read("/trigger/bin/battd.bak"));
	}

	@Test
	public void failedCheckGivesItsReasonAndOffersUninstall() throws Exception {
		Phone.sh("rm -r /trigger/bin");
		Installer installer = start(new Intent());

		AlertDialog fail = Phone.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(installer.getString(R.string.int_fail), shadowOf(fail).getTitle());
		// The failure message must be entry 4 of the reason array.
		assertEquals(installer.getResources().getStringArray(R.array.reason)[4], shadowOf(fail).getMessage());

		// On the failure dialog, the negative button runs an uninstall, and its result title here
		// is int_ufail.
		AlertDialog uninstalled = Phone.click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(installer.getString(R.string.int_ufail), shadowOf(uninstalled).getTitle());
	}

	@Test
	public void logwrapperThatFailsToCopyIsAFailure() throws Exception {
		// A directory named logwrapper makes the copy fail, and that must end in int_fail rather
		// than in a done dialog.
		Phone.sh("rm /trigger/bin/logwrapper && mkdir /trigger/bin/logwrapper");
		Installer installer = start(new Intent());

		AlertDialog fail = Phone.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(installer.getString(R.string.int_fail), shadowOf(fail).getTitle());
	}

	@Test
	public void uninstallsTheBootMenu() throws Exception {
		installUnattended();
		// After an install, logwrapper.bin holds the stock logwrapper, which uninstall must move
		// back.
		String original = Phone.read("/trigger/bin/logwrapper.bin");
		Installer installer = start(new Intent());

		AlertDialog done = Phone.click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(installer.getString(R.string.int_udone), shadowOf(done).getTitle());
		assertEquals(original, Phone.read("/trigger/bin/logwrapper"));
		assertFalse(new File("/trigger/bin/logwrapper.bin").exists());
		assertFalse(new File("/trigger/etc/bmm").exists());

		Phone.click(AlertDialog.BUTTON_POSITIVE);
		// After an uninstall, the done dialog's positive button asks the system to remove this
		// app's own package and also finishes.
		Intent uninstall = shadowOf(installer).getNextStartedActivity();
		assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
		assertEquals("package:" + installer.getPackageName(), uninstall.getDataString());
		assertTrue(installer.isFinishing());
	}

	@Test
	public void uninstallWithoutTheBootMenuChangesNothing() throws Exception {
		start(new Intent());

		Phone.click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("stock logwrapper\n", Phone.read("/trigger/bin/logwrapper"));
	}
}
