/*
 * Finishes the installer activity when any button of the dialog this listener is set on is
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.projectlense.bootmenu.manager.Installer;

public class InstallerExitListener implements DialogInterface.OnClickListener {

	final Installer installer;
	
	public InstallerExitListener(Installer installer) {
		this.installer = installer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		installer.finish();
	}

}
