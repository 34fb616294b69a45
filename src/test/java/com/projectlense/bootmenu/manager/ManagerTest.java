/*
 * Edits a slot on the Manager's first page, pauses so the configuration is saved, then checks the
 * file and what a fresh Manager reads back. It also checks the handover to the Installer when
 * nothing is installed, and how one slot's flags map to switches.
 */
package com.projectlense.bootmenu.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
	static final String CONFIG = "/trigger/etc/bmm/conf/bootmenu.prop";

	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	/** The System page, showing the given slot. */
	static View showSlot(Manager manager, int slot) {
		// Fragment tag for position 0 of the pager R.id.pager. Slots are numbered from 1 and list
		// positions from 0, so slot 3 selects position 2.
		View page = manager.fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		((Spinner) page.findViewById(R.id.boot_list)).setSelection(slot - 1);
		// Idling lets the spinner's selection handling fill the page before it is read.
		Phone.idle();
		return page;
	}

	static boolean checked(View page, int id) {
		return ((Switch) page.findViewById(id)).isChecked();
	}

	@Test
	public void savesTheEditedSlotWhenLeft() throws Exception {
		InstallerTest.installUnattended();
		ActivityController<Manager> controller = Robolectric.buildActivity(Manager.class).setup();

		View page = showSlot(controller.get(), 3);
		((EditText) page.findViewById(R.id.bm_sys_name_val)).setText("Kexec-free");
		((Switch) page.findViewById(R.id.bm_kexec)).setChecked(false);
		// The pause starts the save, and idling lets the posted work finish.
		controller.pause();
		Phone.idle();

		assertTrue(controller.get().isFinishing());
		String saved = Phone.read(CONFIG);
		assertTrue(saved.startsWith("#\n# (C) 2013"));
		assertTrue(saved.contains("\n3_name=Kexec-free\n"));
		// Flags are written in the order 2nd-boot, kexec, adbd, 2nd-init. Slot 3 gets kexec:0 from
		// the switch, while the untouched slot 4 keeps all four at 1.
		assertTrue(saved.contains("\n3_boot=2nd-boot:1,kexec:0,adbd:1,2nd-init:1\n"));
		assertTrue(saved.contains("\n4_boot=2nd-boot:1,kexec:1,adbd:1,2nd-init:1\n"));
		assertTrue(Phone.log().endsWith("umount /trigger\n"));

		// A new Manager must read back the saved name and flags.
		page = showSlot(Robolectric.buildActivity(Manager.class).setup().get(), 3);
		assertEquals("Kexec-free", ((EditText) page.findViewById(R.id.bm_sys_name_val)).getText().toString());
		assertFalse(checked(page, R.id.bm_kexec));
		assertTrue(checked(page, R.id.bm_2ndboot) && checked(page, R.id.bm_adbd) && checked(page, R.id.bm_2ndinit));
	}

	@Test
	public void withNothingInstalledHandsOverToTheInstaller() {
		// With nothing installed after reset, Manager starts the Installer with aptx 0x1305 and
		// finishes itself.
		Manager manager = Robolectric.buildActivity(Manager.class).setup().get();

		Intent started = shadowOf(manager).getNextStartedActivity();
		assertEquals(Installer.class.getName(), started.getComponent().getClassName());
		assertEquals(0x1305, started.getIntExtra("aptx", 0));
		assertTrue(manager.isFinishing());
	}

	@Test
	public void readsEachFlagOfASlotIntoItsSwitch() throws Exception {
		// A one-line configuration: each flag goes to its switch by name, with 0 as unchecked and
		// 1 as checked.
		Phone.sh("mkdir -p /trigger/etc/bmm/conf && echo 2_boot=2nd-boot:0,kexec:1,adbd:0,2nd-init:1 > " + CONFIG);

		View page = showSlot(Robolectric.buildActivity(Manager.class).setup().get(), 2);
		assertFalse(checked(page, R.id.bm_2ndboot));
		assertTrue(checked(page, R.id.bm_kexec));
		assertFalse(checked(page, R.id.bm_adbd));
		assertTrue(checked(page, R.id.bm_2ndinit));
	}
}
