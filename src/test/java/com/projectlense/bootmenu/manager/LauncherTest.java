/*
 * Checks which path Launcher takes, depending on the version saved in the "setting" preferences
 * and on root access. start stores a version, or none, and then runs the activity through setup,
 * so that with Phone.reset's inline executor LaunchCheckTask has already finished.
 */
package com.projectlense.bootmenu.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	String version;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		// The app's current version; storing this value makes the check see no change.
		version = RuntimeEnvironment.getApplication().getString(R.string.app_version);
	}

	ActivityController<Launcher> start(String storedVersion) {
		// null leaves the preference unset, as on a first start.
		if (storedVersion != null)
			RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
					.putString("version", storedVersion).commit();
		return Robolectric.buildActivity(Launcher.class).setup();
	}

	@Test
	public void firstStartOpensTheInstaller() {
		Launcher launcher = start(null).get();

		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Installer.class.getName(), started.getComponent().getClassName());
		// A first start opens the Installer without the aptx extra, so it asks the user, and the
		// current version is saved.
		assertFalse(started.hasExtra("aptx"));
		assertEquals(version, launcher.getSharedPreferences("setting", 0).getString("version", null));
	}

	@Test
	public void sameVersionOffersTheChoiceEachTimeTheLauncherIsBack() {
		ActivityController<Launcher> controller = start(version);
		Launcher launcher = controller.get();
		AlertDialog dialog = Phone.dialog();
		assertTrue(dialog.isShowing());
		assertEquals(launcher.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals("", shadowOf(dialog).getMessage().toString());

		// Each button is paired with the activity it must open: positive opens Manager, negative
		// opens Installer, neutral opens Rebooter.
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		Class<?>[] opened = { Manager.class, Installer.class, Rebooter.class };
		for (int i = 0; i < buttons.length; i++) {
			Phone.click(buttons[i]);
			assertEquals(opened[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
			assertFalse(dialog.isShowing());
			// Pausing and then resuming mimics coming back from the opened activity; onResume must
			// show the same dialog again.
			controller.pause().resume();
			assertTrue(dialog.isShowing());
		}

		// Back cancels the dialog, and the launcher must finish.
		dialog.onBackPressed();
		Phone.idle();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void changedVersionReinstallsUnattendedThenShowsTheDisclaimer() {
		// A stored "0.1" counts as a version change.
		ActivityController<Launcher> controller = start("0.1");
		Launcher launcher = controller.get();

		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Installer.class.getName(), started.getComponent().getClassName());
		// A version change must send the same extras that onChoice adds for choice 0.
		assertEquals(0x1305, started.getIntExtra("aptx", 0));
		assertTrue(started.getBooleanExtra("exitOnSuccess", false));
		// The dialog stays hidden until the launcher resumes, and then it shows the disclaimer.
		assertFalse(launcher.dialog.isShowing());

		controller.pause().resume();
		assertTrue(launcher.dialog.isShowing());
		assertEquals(launcher.getString(R.string.disclaimer), shadowOf(launcher.dialog).getMessage());
	}

	@Test
	public void withoutRootTheDialogSaysSo() throws Exception {
		// The deny-root file makes root be refused; Phone.reset removes it again.
		Phone.sh("touch \"$STUB_PHONE/deny-root\"");
		Launcher launcher = start(version).get();

		assertFalse(launcher.hasRoot);
		assertTrue(launcher.dialog.isShowing());
		assertEquals(launcher.getString(R.string.root), shadowOf(launcher.dialog).getMessage());
		// Without root, no activity is started.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
