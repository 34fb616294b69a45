/*
 * Opens the system uninstall screen for this app's own package, then finishes the installer
 * activity held by the owning UninstallTask.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallClickListener implements DialogInterface.OnClickListener {
    final UninstallTask task;

    UninstallClickListener(UninstallTask task) { 
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
		task.installer.startActivity(new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
				Uri.parse("package:" + task.installer.getPackageName())));

		task.installer.finish();
    }
}
