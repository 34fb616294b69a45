/*
 * Tells the launcher, reached through the owning LaunchCheckTask, that its start dialog was
 * cancelled.
 */
package unnamed;

import android.content.DialogInterface;

class LaunchCancelListener implements DialogInterface.OnCancelListener {
	final LaunchCheckTask task;

    LaunchCancelListener(LaunchCheckTask task) { 
        this.task = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
		task.launcher.onDialogCancelled();
    }    
}
