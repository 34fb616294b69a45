/*
 * Entry point run as a test: finds the launch activity through the package manager, builds it,
 * waits until dialogReady is true, then prints either the activity opened or the dialog's title,
 * message and visible buttons. It never calls Phone.reset, so tasks run on the normal executor,
 * which is why the loop below polls.
 */
package com.projectlense.bootmenu.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here: starts the launcher with the manifest's MAIN
 * intent, lets its task finish and prints what the launcher then shows. Run it on the phone's
 * stand-in: stubs/device mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The activity registered for MAIN and LAUNCHER in the manifest; the cast below throws
		// ClassCastException if it is not Launcher.
		Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Launcher launcher = (Launcher) Robolectric.buildActivity(
				Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();

		// Idling the main looper each round lets the task's result arrive. If dialogReady never
		// becomes true, this loop never ends.
		while (!launcher.dialogReady) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		Intent started = shadowOf(launcher).getNextStartedActivity();
		if (started != null) {
			// The short name is relative to the package, for example ".Installer", and
			// substring(1) drops the dot.
			System.out.println("The launcher opened " + started.getComponent().getShortClassName().substring(1));
			return;
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println(shadowOf(dialog).getTitle());
		System.out.println(shadowOf(dialog).getMessage());
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button button = dialog.getButton(which);
			// AlertDialog hides buttons that were never set, so only the offered choices are
			// printed.
			if (button != null && button.getVisibility() == Button.VISIBLE)
				System.out.println("[" + button.getText() + "]");
		}
	}
}
