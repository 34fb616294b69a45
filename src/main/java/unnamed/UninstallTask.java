/*
 * Reverses the install off the UI thread. It mounts the system partition, and if
 * root/bin/logwrapper.bin still matches the expected hash, it queues commands that move it back as
 * logwrapper and delete etc/bmm, then runs them in one flush. Success is judged afterwards only by
 * whether root/bin/logwrapper is executable. A progress dialog tracks steps 0 to 2. The result
 * dialog then offers removal of the app itself, or reports a critical error and leaves through
 * okListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.projectlense.bootmenu.manager.Installer;
import com.projectlense.bootmenu.manager.R;

import java.io.File;

public class UninstallTask extends AsyncTask<Void, Integer, Boolean> {
	final Installer installer;
	ProgressDialog progressDialog;
	String[] progressMessages;
	
	public UninstallTask(Installer installer) {
		this.installer = installer;
		progressMessages = installer.getResources().getStringArray(R.array.uprogress);
	}
	
	protected Boolean uninstall(Void... params) {
		publishProgress(0);
		
		// Picks /trigger when mountSystemPartition returns true, the same rule the install uses; a
		// thrown exception keeps /system.
		String root = "/system";
		try {
			if (installer.shell.mountSystemPartition())
				root = "/trigger";
		} catch (Exception e) {
			System.err.print(e.toString());
		}
		
		publishProgress(1);

		// The current logwrapper is replaced only when the saved original is intact; otherwise no
		// command is run.
		boolean result = installer.shell.verifyHash(
				root + "/bin/logwrapper.bin",
				R.string.ICS_LOGWRAPPER);

		if (result) {
			// Clears leftover commands so only the restore sequence is flushed.
			installer.shell.clearCommands();
			installer.shell.commands.append("rm ").append(root).append("/bin/logwrapper").append("\n");
			installer.shell.commands.append("mv ").append(root).append("/bin/logwrapper.bin ").
				append(root).append("/bin/logwrapper").append("\n");
			installer.shell.commands.append("chmod 755 ").append(root).append("/bin/logwrapper").append("\n");
			installer.shell.commands.append("chown 0.2000 ").append(root).append("/bin/logwrapper").append("\n");
			installer.shell.commands.append("rm -r ").append(root).append("/etc/bmm").append("\n");
			installer.shell.flushCommands(true);
		}
		
		publishProgress(2);
		
		// Checked whichever branch ran, so a system whose logwrapper.bin is already gone still
		// counts as success if logwrapper can run.
		result = new File(root + "/bin/logwrapper").canExecute();
		
		// Called whether or not the restore ran.
		installer.shell.remountRoot(root + "/etc");
				
		return result;
	}
	
	protected void showResult(Boolean result) {
		progressDialog.dismiss();

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(installer.shell.context);
		dialogBuilder.setIcon(R.drawable.icon);
		
		if (result) {
			dialogBuilder.setTitle(R.string.int_udone);
			dialogBuilder.setMessage(R.string.int_bye);
			dialogBuilder.setPositiveButton(android.R.string.ok,
					new UninstallClickListener(this));
		} else {
			dialogBuilder.setTitle(R.string.int_ufail);
			dialogBuilder.setMessage(R.string.int_critical);
			dialogBuilder.setPositiveButton(android.R.string.ok, installer.okListener);
		}

		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}
	
	protected void updateProgress(Integer ...values) {
		super.onProgressUpdate(values);
		
        // values[0] indexes the uprogress messages and sets the bar, so the three steps need three
        // messages.
        progressDialog.setMessage(progressMessages[values[0]]);
        progressDialog.setProgress(values[0]);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Set on the UI thread before the background work starts.
		installer.taskRunning = true;
		
		progressDialog = new ProgressDialog(installer.shell.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(3);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.int_uprogress);
		progressDialog.setMessage("");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return uninstall(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer ...values) {
		updateProgress(values);
	}
}
