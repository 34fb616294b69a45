/*
 * Writes the bootmenu configuration back and closes the manager. onPreExecute marks the manager
 * busy, and doInBackground saves the shared config only when it is non-empty and flagged dirty,
 * then remounts the etc path. onPostExecute finishes the activity.
 */
package unnamed;

import android.os.AsyncTask;

import com.projectlense.bootmenu.manager.Manager;

public class SaveConfigTask extends AsyncTask<Void, Void, Boolean> {
    final Manager manager;

    @Override
    protected Boolean doInBackground(Void... args) {
        // Save only a non-empty configuration that has been changed
        if ((!Manager.config.isEmpty()) && (Manager.tools.dirty)) {
            Manager.tools.saveProperties(Manager.config, manager.basePath + "/etc/bmm/conf/bootmenu.prop");
        }

        // Runs whether or not anything was saved.
        Manager.tools.remountRoot(manager.basePath + "/etc");

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        manager.busy = true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaved(result);
    }

    /**
     * result is always null, because doInBackground returns null, and it is not inspected.
     */
    protected void onSaved(Boolean result) {
        manager.finish();
    }

    public SaveConfigTask(Manager manager) {
        this.manager = manager;
    }
}
