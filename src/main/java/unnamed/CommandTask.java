/*
 * Runs one root shell command off the UI thread: onPreExecute shows the rebooter's progress dialog
 * on the UI thread, then doInBackground passes the command to runSu.
 */
package unnamed;

import android.os.AsyncTask;

import com.projectlense.bootmenu.manager.Rebooter;

public class CommandTask extends AsyncTask<String, Void, Void> {
    final Rebooter rebooter;

    CommandTask(Rebooter rebooter) {
        this.rebooter = rebooter;
    }

    /**
     * Only args[0] is run, and any extra arguments are ignored.
     */
    protected Void runCommand(String... args) {
        rebooter.tools.runSu(args[0]);
        return null;
    }

    @Override
    protected Void doInBackground(String... args) {
        return runCommand(args);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        rebooter.progressDialog.show();
    }
}
