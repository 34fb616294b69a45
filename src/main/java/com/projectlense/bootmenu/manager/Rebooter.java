/*
 * Creates a root shell, a progress dialog and two listeners kept in public fields, then shows a
 * list dialog built from the reboot_menu string array. Item clicks go to RebootMenuListener and
 * cancelling goes to cancelListener. Each listener is given this activity, so it can reach these
 * fields.
 */
package com.projectlense.bootmenu.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import unnamed.RebootMenuListener;
import unnamed.RebooterCancelListener;
import unnamed.RebooterClickListener;
import unnamed.RootShell;

/**
 * The reboot menu: each item is confirmed, then its command runs through su.
 */
public class Rebooter extends Activity {
	public RootShell tools;
	public ProgressDialog progressDialog;
	public String[] menuItems;
	public AlertDialog menuDialog;
	public RebooterCancelListener cancelListener;
	public RebooterClickListener backListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tools = new RootShell();
		tools.setContext(this);

		// Created here but only shown later; RebooterTest reads its message after a confirmed
		// reboot.
		progressDialog = new ProgressDialog(this);
		// RebootMenuListener's constructor reads both listeners.
		cancelListener = new RebooterCancelListener(this);
		backListener = new RebooterClickListener(this);
		// The array's order sets the index that each click reports: RebooterTest uses index 1 for
		// a plain reboot and index 2 to boot another system.
		menuItems = getResources().getStringArray(R.array.reboot_menu);

		AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
		menuBuilder.setIcon(R.drawable.widget_n);
		menuBuilder.setItems(menuItems, new RebootMenuListener(this));
		menuBuilder.setOnCancelListener(cancelListener);
		// Kept in a field so the menu can be shown again, as it is after a confirmation is
		// refused.
		menuDialog = menuBuilder.create();
		menuDialog.show();
	}
}
