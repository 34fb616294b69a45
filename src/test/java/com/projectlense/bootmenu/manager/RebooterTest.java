/*
 * Opens the reboot menu in setUp, picks items by index, and checks the confirmation text, the
 * progress message and the log of commands run.
 */
package com.projectlense.bootmenu.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RebooterTest {
	Rebooter rebooter;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		rebooter = Robolectric.buildActivity(Rebooter.class).setup().get();
	}

	void choose(int item) {
		// Clicks an item on whichever dialog is latest, either the menu or a sub-list.
		shadowOf(Phone.dialog()).clickOnItem(item);
		Phone.idle();
	}

	@Test
	public void rebootsOnceConfirmed() throws Exception {
		assertTrue(rebooter.menuDialog.isShowing());
		choose(1);
		assertEquals("\n Reboot ??\n", shadowOf(Phone.dialog()).getMessage());

		// Refusing returns to the menu and runs nothing, so the log stays empty.
		Phone.click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(rebooter.menuDialog.isShowing());
		assertEquals("", Phone.log());

		choose(1);
		Phone.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Reboot...", shadowOf(rebooter.progressDialog).getMessage());
		// Only a confirmed choice runs reboot.
		assertEquals("reboot\n", Phone.log());

		// On a second Rebooter, item 0's dialog dismissed with back must finish the activity and
		// add nothing to the log.
		Rebooter again = Robolectric.buildActivity(Rebooter.class).setup().get();
		choose(0);
		Phone.dialog().onBackPressed();
		Phone.idle();
		assertTrue(again.isFinishing());
		assertEquals("reboot\n", Phone.log());
	}

	@Test
	public void bootsAnotherSystemFromTheUserdataPartitionWithItsRestartMode() throws Exception {
		choose(2);
		assertEquals(rebooter.getString(R.string.reboot_select), shadowOf(Phone.dialog()).getTitle());
		// In the selection list, index 2 is System 3, because positions count from 0.
		choose(2);
		assertEquals("\n Boot another system to System 3 ??\n", shadowOf(Phone.dialog()).getMessage());

		Phone.click(AlertDialog.BUTTON_POSITIVE);
		// .restart_mode must exist with exactly these permission bits.
		assertEquals("rwxr-x-wx", PosixFilePermissions.toString(
				Files.getPosixFilePermissions(Paths.get("/trigger/.restart_mode"))));
		// The given ext3 partition is mounted on /trigger, and reboot is the last command run.
		assertTrue(Phone.log().contains("mount -t ext3 /dev/block/mmcblk1p16 /trigger\n"));
		assertTrue(Phone.log().endsWith("reboot\n"));
	}
}
