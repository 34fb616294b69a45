/*
 * Binds the shared static shell to this activity, empties the shared configuration and starts
 * StartupTask. Every pause with busy false starts a SaveConfigTask that writes the configuration
 * back. tools and config are static and are also exposed through SystemPage, so the pages and
 * tasks all work on one shell and one Properties for the whole process.
 */
package com.projectlense.bootmenu.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.Properties;

import unnamed.RootShell;
import unnamed.SaveConfigTask;
import unnamed.StartupTask;

/**
 * Edits the boot menu's six slots and saves its configuration when left.
 */
public class Manager extends FragmentActivity {
	/**
	 * SystemPage copies these references once, when that interface is initialized, so assigning
	 * new objects to these fields would leave the pages on the old ones.
	 */
	public static RootShell tools = new RootShell();
	public static Properties config = new Properties();
	public FragmentManager fragmentManager;
	public String basePath;
	public boolean busy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static shell is rebound to the newest Manager. config is static too, so without the
		// clear below a second Manager would keep the first one's keys.
		tools.setContext(this);
		fragmentManager = getSupportFragmentManager();
		// StartupTask takes an empty configuration for nothing read.
		config.clear();

		new StartupTask(this).execute();
	}

	@Override
	protected void onPause() {
		// The fragments pause first, so the shown slot is in the configuration before it is saved.
		super.onPause();

		// Each pause starts a new save, not only the last pause; a pause while busy is true saves
		// nothing.
		if (!busy)
			new SaveConfigTask(this).execute();
	}
}
