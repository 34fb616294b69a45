package unnamed;

import android.view.View;
import android.widget.AdapterView;

class SystemSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final SystemFragment fragment;

    SystemSpinnerListener(SystemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Reselecting the same slot does nothing, so edits on screen are not replaced by stored
        // values.
        if (fragment.selectedSlot != (pos + 1)) {
            // Save before selectedSlot changes, or the shown switches would be stored under the
            // new slot. Slot 0 means no slot has been shown yet, so there is nothing to save.
            if (fragment.selectedSlot != 0)
                fragment.saveSettings();

            fragment.selectedSlot = (pos + 1);

            fragment.nameField.setText(SystemFragment.tools.getOrPutProperty(SystemFragment.config,
                    String.format("%d_name", fragment.selectedSlot),
                    String.format("System_%d", fragment.selectedSlot)));

            // Crude way at getting settings from text.
            String boot = SystemFragment.tools.getOrPutProperty(SystemFragment.config,
                    String.format("%d_boot", fragment.selectedSlot),
                    "2nd-boot:1,kexec:1,adbd:1,2nd-init:1");

            // The offsets are key lengths: "2nd-boot:" is 9 characters, so pos1+9 is its flag
            // character. Each key must be present with a one-character value.
            int pos1 = boot.indexOf("2nd-boot:");
            fragment.secondBootSwitch.setChecked(boot.substring(pos1+9, pos1+10).contentEquals("1"));

            pos1 = boot.indexOf("kexec:");
            fragment.kexecSwitch.setChecked(boot.substring(pos1+6, pos1+7).contentEquals("1"));

            pos1 = boot.indexOf("adbd:");
            fragment.adbdSwitch.setChecked(boot.substring(pos1+5, pos1+6).contentEquals("1"));

            pos1 = boot.indexOf("2nd-init:");
            fragment.secondInitSwitch.setChecked(boot.substring(pos1+9, pos1+10).contentEquals("1"));

            // Mark the configuration as changed
            SystemFragment.tools.dirty = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        return;
    }
}
