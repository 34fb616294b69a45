/*
 * Creates a root shell for this activity and hands the startup checks to LaunchCheckTask. The
 * choice dialog, hasRoot and dialogReady are never assigned by this class's own methods. onResume
 * shows the dialog again once it is ready, and onChoice maps a dialog button to the activity to
 * start.
 */
package com.projectlense.bootmenu.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import unnamed.LaunchCheckTask;
import unnamed.RootShell;

/**
 * The app's start: checks root and the app's version, then offers Manager, Installer or Rebooter.
 */
public class Launcher extends Activity {
	public RootShell shell;
	public boolean hasRoot;
	public AlertDialog dialog;
	/**
	 * Guards onResume: until this is true, dialog may still be null, and calling show() on it
	 * would throw.
	 */
	public boolean dialogReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shell = new RootShell();
		shell.setContext(this);

		new LaunchCheckTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Coming back from Manager, Installer or Rebooter, the choice is offered again.
		if (dialogReady)
			dialog.show();
	}

	public void onDialogCancelled() {
		finish();
	}

	/**
	 * Starts the chosen activity. Choice 0, after a version change, runs the Installer unattended
	 * and closes it on success.
	 */
	public static void onChoice(Launcher launcher, int which) {
		// Installer is the default, so BUTTON_NEGATIVE and a which of 0 both open it. For example,
		// which = 0 matches neither branch, so target stays Installer and the extras below are
		// added.
		Class<?> target = Installer.class;
		if (which == AlertDialog.BUTTON_POSITIVE)
			target = Manager.class;
		else if (which == AlertDialog.BUTTON_NEUTRAL)
			target = Rebooter.class;

		Intent intent = new Intent(launcher, target);
		// AlertDialog's button constants are negative, so only a direct call with 0 reaches this
		// branch.
		if (which == 0) {
			intent.putExtra("aptx", 0x1305);
			intent.putExtra("exitOnSuccess", true);
		}
		launcher.startActivity(intent);
	}
}
