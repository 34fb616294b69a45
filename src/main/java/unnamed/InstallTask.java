/*
 * Runs the boot menu install off the UI thread. In doInBackground it copies the bundled bmm.zip
 * asset into app storage, prepares the target bmm directory through the root shell, extracts the
 * archive into it and restores any saved bootmenu.prop. It then verifies the busybox, logwrapper
 * and battd binaries and copies them into place. Shell commands pile up in
 * installer.shell.commands and run only at flushCommands, so the order of appends is the order of
 * execution. onPreExecute opens a progress dialog with steps 0 to 6, and failedStep picks the
 * failure reason that onPostExecute shows.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.projectlense.bootmenu.manager.Installer;
import com.projectlense.bootmenu.manager.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;

public class InstallTask extends AsyncTask<Void, Integer, Boolean> {
	final Installer installer;
	ProgressDialog progressDialog;
	String[] progressMessages;
	/**
	 * Indexed by failedStep when the install returns false.
	 */
	String[] failureReasons;
	/**
	 * Holds bootmenu.prop from an existing install so its settings survive the rm -r and the
	 * re-extraction below.
	 */
	Properties config;
	/**
	 * Incremented after each passed hash check, so on failure it equals the index of the check
	 * that failed.
	 */
	int failedStep;
	
	public InstallTask(Installer installer) {
		this.installer = installer;
		progressMessages = installer.getResources().getStringArray(R.array.progress);
		failureReasons = installer.getResources().getStringArray(R.array.reason);
		failedStep = 0;
		config = new Properties();
	}
	
	/**
	 * Returns true only when the whole chain of hash checks passes. An exception is printed and
	 * leaves result as last assigned, so a failure before the first check returns false.
	 */
	protected Boolean install(Void... params) {
		boolean result = false;
		try {
			byte buf[] = new byte[8192];
			int len;
			InputStream is;

			File bmmPack = installer.getFileStreamPath("bmm.zip");
			// An earlier copy is deleted so that the asset is copied again below.
			if (bmmPack.exists())
				bmmPack.delete();
			if (!bmmPack.exists()) {
				publishProgress(0);
				is = installer.getAssets().open("bmm.zip");
				FileOutputStream fos = installer.openFileOutput("bmm.zip",
						Context.MODE_PRIVATE);
				// read returns -1 at end of stream; the loop also stops on a zero-byte read.
				while ((len = is.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				is.close();
				fos.close();
			}
			
			if (bmmPack.exists()) {
				publishProgress(1);
				boolean write = false;
				// Defaults to the system path; when mountSystemPartition reports true the files go
				// under /trigger instead. A thrown exception is only printed and keeps the
				// default.
				String bmmPath = "/system/etc/bmm";
				try {
					write = installer.shell.mountSystemPartition();
					if (write)
						bmmPath = "/trigger/etc/bmm";
				} catch (Exception e) {
					System.err.print(e.toString());
				}
				
				// Cuts at /etc, e.g. /trigger/etc/bmm gives /trigger and /system/etc/bmm gives
				// /system; files under root/bin are replaced from here.
				String root = bmmPath.substring(0, bmmPath.indexOf("/etc"));
				String confFile = bmmPath + "/conf/bootmenu.prop";

				File f = new File(bmmPath);
				if (f.isDirectory()) {
					installer.shell.runSu("chmod -R 755 " + bmmPath);

					// The old config is read before rm -r is queued, because that removal deletes
					// conf/bootmenu.prop.
					installer.shell.loadProperties(config, confFile);

					if (!config.isEmpty())
						publishProgress(2);

					installer.shell.commands.append("rm -r ").append(bmmPath).append("\n");
				}

				installer.shell.commands.append("mkdir -p ").append(bmmPath).append("\n");
				// The directory is handed to this app's uid so this unprivileged process, and no
				// other app, can write the extracted files directly.
				installer.shell.commands.append("chmod 755 ").append(bmmPath).append("\n");
				installer.shell.commands.append("chown ").append(android.os.Process.myUid()).append(" ").append(bmmPath).append("\n");
				// The rm, mkdir, chmod and chown must run now, before extraction, because the
				// plain Java writes below need the directory to exist and belong to this uid.
				installer.shell.flushCommands(true);

				publishProgress(3);
				
				ZipEntry entry;
				String unzipPath;
				java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(bmmPack);
				for (Enumeration<? extends java.util.zip.ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
					entry = e.nextElement();

					// Entry names are joined straight onto bmmPath, e.g. sbin/bb becomes
					// /trigger/etc/bmm/sbin/bb; mkdir creates one level only, so it relies on
					// parent entries coming earlier in the archive.
					unzipPath = String.format("%s/%s", bmmPath, entry.getName());

					if (entry.isDirectory())
						new File(unzipPath).mkdir();
					else {
						OutputStream os = new FileOutputStream(unzipPath);
						is = new BufferedInputStream(zipFile.getInputStream(entry), 8192);
						while ((len = is.read(buf)) > 0) {
							os.write(buf, 0, len);
						}
						is.close();
						os.close();
					}

				}

				zipFile.close();
				
				// Writes the saved settings back over the extracted conf, then empties config.
				if (!config.isEmpty()) {
					publishProgress(4);	
					installer.shell.saveProperties(config, confFile);
					config.clear();
				}
				
				publishProgress(5);
				
				// Empties the command buffer so the copies queued below start from nothing.
				installer.shell.clearCommands();
				
				// Each check runs only if the previous one passed: 0 busybox, 1 logwrapper, 2
				// logwrapper.bin, 3 battd, 4 installed copies.
				result = installer.shell.verifyHash(
						bmmPath + "/sbin/bb",
						R.string.BMM_BUSYBOX);
				
				if (result) {
					failedStep++;
					result = installer.shell.verifyHash(
							bmmPath + "/bin/logwrapper",
							R.string.BMM_LOGWRAPPER);
				}
				
				if (result) {
					failedStep++;
					
					// Queued copy of logwrapper into root/bin as owner 0, group 2000; it runs only
					// at the flush further down.
					installer.shell.commands.append("rm ").append(root).append("/bin/logwrapper").append("\n");
					installer.shell.commands.append("cp ").append(bmmPath).append("/bin/logwrapper ").
						append(root).append("/bin/logwrapper").append("\n");
					installer.shell.commands.append("chmod 755 ").append(root).append("/bin/logwrapper").append("\n");
					installer.shell.commands.append("chown 0.2000 ").append(root).append("/bin/logwrapper").append("\n");

					result = installer.shell.verifyHash(
							bmmPath + "/bin/logwrapper.bin",
							R.string.ICS_LOGWRAPPER);
				}
				
				if (result) {
					failedStep++;

					installer.shell.commands.append("rm ").append(root).append("/bin/logwrapper.bin").append("\n");
					installer.shell.commands.append("cp ").append(bmmPath).append("/bin/logwrapper.bin ").
						append(root).append("/bin/logwrapper.bin").append("\n");
					installer.shell.commands.append("chmod 755 ").append(root).append("/bin/logwrapper.bin").append("\n");
					installer.shell.commands.append("chown 0.2000 ").append(root).append("/bin/logwrapper.bin").append("\n");

					result = installer.shell.verifyHash(
							bmmPath + "/bin/battd",
							R.string.BMM_BATTD);
				}

				if (result) {
					File battd = new File(root + "/bin/battd.bak");
					// The backup is made only when none exists, so a reinstall keeps the first
					// battd.bak instead of overwriting it.
					if (!battd.exists())
						installer.shell.commands.append("cp ").append(root).append("/bin/battd ").append(root).append("/bin/battd.bak").append("\n");

					installer.shell.commands.append("rm ").append(root).append("/bin/battd").append("\n");
					installer.shell.commands.append("cp ").append(bmmPath).append("/bin/battd ").append(root).append("/bin/battd").append("\n");
					installer.shell.commands.append("chmod 755 ").append(root).append("/bin/battd").append("\n");
					installer.shell.commands.append("chown 0.2000 ").append(root).append("/bin/battd").append("\n");
				}
				
				// Runs even after a failed check, flushing whatever copies were queued before it;
				// everything gets 755 first, then lib, res/images and conf are narrowed to 644.
				installer.shell.commands.append("chmod -R 755 ").append(bmmPath).append("\n");
				installer.shell.commands.append("chmod -R 644 ").append(bmmPath).append("/lib/*").append("\n");
				installer.shell.commands.append("chmod -R 644 ").append(bmmPath).append("/res/images/*").append("\n");
				installer.shell.commands.append("chmod -R 644 ").append(bmmPath).append("/conf/*").append("\n");

				installer.shell.flushCommands(true);
				
				publishProgress(6);
				
				// Checks the copies now under root rather than the extracted ones; && skips the
				// second check when the first fails.
				if (result) {
					failedStep++;
					result = installer.shell.verifyHash(
							root + "/bin/logwrapper",
							R.string.BMM_LOGWRAPPER);
					result = result && installer.shell.verifyHash(
							root + "/bin/logwrapper.bin",
							R.string.ICS_LOGWRAPPER);
				}
				
				if (bmmPack.exists())
					bmmPack.delete();
				
				installer.shell.remountRoot(bmmPath);
			}
		} catch (Exception e) {
			System.err.print(e.toString());
		}
		
		return result;
	}
	
	/**
	 * In unattended mode with exitOnSuccess, a success closes the activity without a dialog.
	 * Otherwise a non-cancelable dialog shows, with OK on success or an uninstall button on
	 * failure.
	 */
	protected void showResult(Boolean result) {
		progressDialog.dismiss();

		if (installer.unattended && installer.exitOnSuccess && result) {
			installer.finish();
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(installer.shell.context);
			dialogBuilder.setIcon(R.drawable.icon);

			if (result) {
				dialogBuilder.setTitle(R.string.int_done);
				dialogBuilder.setMessage(R.string.int_welcome);
				dialogBuilder.setPositiveButton(android.R.string.ok,
						installer.okListener);
			} else {
				dialogBuilder.setTitle(R.string.int_fail);
				dialogBuilder.setMessage(failureReasons[failedStep]);
				dialogBuilder.setNegativeButton(R.string.int_uninstall,
						installer.uninstallListener);
			}

			dialogBuilder.setCancelable(false);
			dialogBuilder.show();
		}
	}
	
	/**
	 * values[0] is both the message index and the bar position, so steps 0 to 6 need seven
	 * messages.
	 */
	protected void updateProgress(Integer ...values) {
		super.onProgressUpdate(values);
		
        progressDialog.setMessage(progressMessages[values[0]]);
        progressDialog.setProgress(values[0]);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Set on the UI thread before any background work starts.
		installer.taskRunning = true;
		
		progressDialog = new ProgressDialog(installer.shell.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Matches the highest step published, 6, so the last step fills the bar.
		progressDialog.setMax(6);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.int_progress);
		progressDialog.setMessage("");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return install(params);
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
