package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

import com.projectlense.bootmenu.manager.Installer;
import com.projectlense.bootmenu.manager.Manager;
import com.projectlense.bootmenu.manager.R;

public class StartupTask extends AsyncTask<Void, Void, Boolean> {
    final Manager manager;

    @Override
    protected Boolean doInBackground(Void... args) {

        // Reset on every run, so the path stays "/system" when the trigger check throws.
        manager.basePath = "/system";

        try {
            // Use the trigger partition when the helper reports it
            if (Manager.tools.mountSystemPartition()) {
                manager.basePath = "/trigger";
            }
        } catch (Exception e) {
            // A failed check is only logged, and startup goes on with the system partition.
            System.err.print(e.toString());
        }

        // Set ownership on the bootmenu config
        int u = android.os.Process.myUid();
        // Hands the config file to this app's uid before it is loaded or later saved. For example,
        // uid 10045 gives "chown 10045.10045 /system/etc/bmm/conf/bootmenu.prop".
        String cmd = "chown " + u + "." + u + " " + manager.basePath + "/etc/bmm/conf/bootmenu.prop";
        Manager.tools.runSu(cmd);

        // Read the bootmenu configuration
        Manager.tools.loadProperties(Manager.config, manager.basePath + "/etc/bmm/conf/bootmenu.prop");

        // No configuration read, check the logwrapper instead
        if (Manager.config.isEmpty()) {
            // With no config, startup succeeds only if logwrapper passes verifyHash. A false result
            // sends the user to the installer.
            return Manager.tools.verifyHash(manager.basePath + "/bin/logwrapper", R.string.BMM_LOGWRAPPER);
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread, so the loading screen shows before the background
        // work starts.
        manager.setContentView(R.layout.loading);
        manager.busy = true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            manager.setContentView(R.layout.manager);

            ViewPager pager = manager.findViewById(R.id.pager);
            pager.setAdapter(new ManagerPagerAdapter(manager));
            // Open on the second page of the pager.
            pager.setCurrentItem(1);

            manager.busy = false;
        } else {
            // Hand over to the installer
            Intent installer = new Intent(Manager.tools.context, Installer.class);
            installer.putExtra("aptx", 0x1305);

            manager.startActivity(installer);
            // busy stays set because this activity closes here.
            manager.finish();
        }
    }

    public StartupTask(Manager manager) {
        this.manager = manager;
    }
}
