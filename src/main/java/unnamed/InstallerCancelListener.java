/*
 * Closes the installer activity when the dialog this listener is set on is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.projectlense.bootmenu.manager.Installer;

public class InstallerCancelListener implements DialogInterface.OnCancelListener {

	final Installer installer;
	
	public InstallerCancelListener(Installer installer) {
		this.installer = installer;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		installer.finish();
	}

}
