/*
 * Passes a dialog button press, with the installer it was built for, to the static
 * Installer.onChoice.
 */
package unnamed;

import android.content.DialogInterface;

import com.projectlense.bootmenu.manager.Installer;

public class InstallerChoiceListener implements DialogInterface.OnClickListener {

	final Installer installer;
	
	public InstallerChoiceListener(Installer installer) {
		this.installer = installer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Installer.onChoice(installer, which);		
	}

}
