/*
 * Passes the pressed launch dialog button to the static Launcher.onChoice, with the launcher taken
 * from the owning task.
 */
package unnamed;

import android.content.DialogInterface;

import com.projectlense.bootmenu.manager.Launcher;

class LaunchChoiceListener implements DialogInterface.OnClickListener {

	final LaunchCheckTask task;

    LaunchChoiceListener(LaunchCheckTask task) { 
        this.task = task;
    }
	
	@Override	
	public void onClick(DialogInterface dialog, int which) {
		Launcher.onChoice(task.launcher, which);		
	}

}
