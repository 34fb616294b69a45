/*
 * Builds a root shell tied to this activity, then either installs at once or asks the user to
 * choose between install and uninstall. Both dialog buttons share one listener that leads to
 * onChoice. onChoice turns the positive button into an InstallTask and the negative button into an
 * UninstallTask, and each task is given this activity, which holds the shell and the flags set
 * here.
 */
package com.projectlense.bootmenu.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import unnamed.InstallTask;
import unnamed.InstallerCancelListener;
import unnamed.InstallerChoiceListener;
import unnamed.InstallerExitListener;
import unnamed.RootShell;
import unnamed.UninstallTask;

/**
 * Installs or uninstalls the boot menu's files. Started with the int extra "aptx" = 0x1305 it
 * installs unattended, and with "exitOnSuccess" it then closes on success.
 */
public class Installer extends Activity {
	public RootShell shell;
	public boolean unattended;
	public boolean exitOnSuccess;
	public boolean taskRunning;
	public DialogInterface.OnClickListener okListener;
	public DialogInterface.OnClickListener uninstallListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shell = new RootShell();
		shell.setContext(this);

		okListener = new InstallerExitListener(this);
		uninstallListener = new InstallerChoiceListener(this);

		// Unattended only when the int extra is exactly 0x1305. A missing extra reads as 0, so a
		// plain start always shows the dialog.
		unattended = getIntent().getIntExtra("aptx", 0) == 0x1305;
		exitOnSuccess = getIntent().getBooleanExtra("exitOnSuccess", false);

		if (unattended) {
			// The unattended path always passes BUTTON_POSITIVE, so it only ever installs and
			// never uninstalls without a choice.
			onChoice(this, AlertDialog.BUTTON_POSITIVE);
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setIcon(R.drawable.icon);
			dialogBuilder.setTitle(R.string.app_name);
			// Both buttons get the same listener, and only the which value it receives tells
			// install from uninstall.
			dialogBuilder.setPositiveButton(R.string.int_install, uninstallListener);
			dialogBuilder.setNegativeButton(R.string.int_uninstall, uninstallListener);
			dialogBuilder.setOnCancelListener(new InstallerCancelListener(this));
			dialogBuilder.show();
		}
	}

	/**
	 * Any value other than the positive or negative button, such as BUTTON_NEUTRAL, starts no
	 * task.
	 */
	public static void onChoice(Installer installer, int which) {
		if (which == AlertDialog.BUTTON_POSITIVE)
			new InstallTask(installer).execute();
		else if (which == AlertDialog.BUTTON_NEGATIVE)
			new UninstallTask(installer).execute();
	}
}
