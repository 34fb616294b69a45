/*
 * Checks for root and for a changed app version off the UI thread, then builds the launcher's
 * start dialog. doInBackground runs id through su while hasRoot is false, then compares the stored
 * version preference with the app version and saves the new one when they differ. onPostExecute
 * uses the outcome either to show the dialog or to go straight to a choice. onPreExecute must
 * create dialogBuilder before showDialog uses it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.projectlense.bootmenu.manager.Launcher;
import com.projectlense.bootmenu.manager.R;

public class LaunchCheckTask extends AsyncTask<Void, Object, Boolean> {
	String storedVersion = "";
	final Launcher launcher;
	AlertDialog.Builder dialogBuilder;
	
	public LaunchCheckTask(Launcher launcher) {
		this.launcher = launcher;
	}
	
	protected Boolean checkVersion(Void... params) {
		if (!launcher.hasRoot)
			launcher.hasRoot = launcher.shell.runSu("id").contains("root");

		String version = launcher.getString(R.string.app_version);
		// A missing preference reads as 0.
		storedVersion = launcher.shell.prefs.getString("version", "0");
		boolean result = storedVersion.equalsIgnoreCase(version);

		if (!result) {
			SharedPreferences.Editor ed = launcher.shell.prefs.edit();
			ed.putString("version", version);
			ed.commit();
		}

		return result;
	}
    
	protected void showDialog(Boolean result) {
		if (launcher.hasRoot) {
			if (!result)
				dialogBuilder.setMessage(R.string.disclaimer);

			LaunchChoiceListener listener = new LaunchChoiceListener(this);

			dialogBuilder.setPositiveButton("Manager", listener);
			dialogBuilder.setNegativeButton("Installer", listener);
			dialogBuilder.setNeutralButton("Rebooter", listener);
		} else
			dialogBuilder.setMessage(R.string.root);

		// dialogReady is set only after the dialog exists.
		launcher.dialog = dialogBuilder.create();

		launcher.dialogReady = true;

		// The dialog is shown only when the version is unchanged or there is no root. After a
		// change with root, a stored 0 picks BUTTON_NEGATIVE (Installer), and any other stored
		// version passes 0, which is none of the AlertDialog button constants.
		if (result || !launcher.hasRoot)
			launcher.dialog.show();
		else
			Launcher.onChoice(launcher, storedVersion.equalsIgnoreCase("0") ? AlertDialog.BUTTON_NEGATIVE
					: 0);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkVersion(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showDialog(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		LaunchCancelListener cancelListener = new LaunchCancelListener(this);

		dialogBuilder = new AlertDialog.Builder(launcher.shell.context);
		dialogBuilder.setIcon(R.drawable.icon);
		dialogBuilder.setTitle(R.string.app_name);
		dialogBuilder.setOnCancelListener(cancelListener);
	}
}
