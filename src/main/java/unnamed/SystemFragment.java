/*
 * Edits six boot slots in the shared bootmenu configuration. onStart fills in missing defaults and
 * wires a slot spinner to SystemSpinnerListener. That listener loads a slot's name and four flags
 * into the widgets, after saving the previous slot with saveSettings. onPause saves the slot on
 * screen. Each slot is stored as "N_name" and "N_boot", where the boot value is a comma list of
 * key:0/1 pairs.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.projectlense.bootmenu.manager.R;

import java.util.ArrayList;

public class SystemFragment extends Fragment implements SystemPage {
    /**
     * 1-based slot whose values are in the widgets; it is 0 until the spinner first selects one.
     */
    int selectedSlot;
    Switch secondBootSwitch;
    Switch kexecSwitch;
    Switch secondInitSwitch;
    Switch adbdSwitch;
    Spinner bootList;
    EditText nameField;
    ArrayList<String> systemNames;
    RelativeLayout root;

    void saveSettings() {
        // Save away name and settings
        config.setProperty(String.format("%d_name", selectedSlot), nameField.getText().toString());
        // For example, slot 2 with only kexec off stores "2nd-boot:1,kexec:0,adbd:1,2nd-init:1".
        // The listener finds each key with indexOf, so the field order does not matter to it.
        config.setProperty(String.format("%d_boot", selectedSlot), String.format("2nd-boot:%s,kexec:%s,adbd:%s,2nd-init:%s",
                ((secondBootSwitch.isChecked()) ? "1" : "0"),
                ((kexecSwitch.isChecked()) ? "1" : "0"),
                ((adbdSwitch.isChecked()) ? "1" : "0"),
                ((secondInitSwitch.isChecked()) ? "1" : "0")));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the view itself; root is
        // kept for the lookups in onStart.
        root = (RelativeLayout) inflater.inflate(R.layout.system, container, false);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Defaults must exist before a slot is selected, because the listener reads the same keys.
        initDefaults();
        // Get the view
        secondBootSwitch = root.findViewById(R.id.bm_2ndboot);
        kexecSwitch = root.findViewById(R.id.bm_kexec);
        secondInitSwitch = root.findViewById(R.id.bm_2ndinit);
        adbdSwitch = root.findViewById(R.id.bm_adbd);
        bootList = root.findViewById(R.id.boot_list);
        nameField = root.findViewById(R.id.bm_sys_name_val);

        systemNames = new ArrayList<String>();
        // Six fixed labels matching the six slots in initDefaults, where spinner position p means
        // slot p+1. The labels do not show saved names.
        for (int i = 1; i <= 6; i++) {
            systemNames.add(String.format("System_%d", i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(tools.context,
                android.R.layout.simple_list_item_activated_1,
                systemNames);
        bootList.setAdapter(adapter);
        bootList.setOnItemSelectedListener(new SystemSpinnerListener(this));

        secondBootSwitch.setOnCheckedChangeListener(this.checkedListener);
        kexecSwitch.setOnCheckedChangeListener(this.checkedListener);
        secondInitSwitch.setOnCheckedChangeListener(this.checkedListener);
        adbdSwitch.setOnCheckedChangeListener(this.checkedListener);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the slot still on screen, because the listener saves only when the selection
        // changes.
        saveSettings();

    }

    void initDefaults() {
        // Read known configuration or substitute with defaults
        for (int i = 1; i < 7; i++) {
            // Default boot flags are all on for every slot.
            tools.getOrPutProperty(config, String.format("%d_name", i), String.format("System_%d", i));
            tools.getOrPutProperty(config, String.format("%d_boot", i), "2nd-boot:1,kexec:1,adbd:1,2nd-init:1");
        }
        // The _part keys get defaults here only; this fragment neither shows nor edits them.
        tools.getOrPutProperty(config, "1_part", "system:mmc@system,data:mmc@userdata,cache:loop@/data/media");
        tools.getOrPutProperty(config, "2_part", "system:mmc@cache,data:mmc@webtop,cache:mmc@cdrom");
        tools.getOrPutProperty(config, "3_part", "system:loop@/int/clockworkmod,data:loop@/int/clockworkmod,cache:loop@/int/clockworkmod");
        tools.getOrPutProperty(config, "4_part", "system:loop@/int/clockworkmod,data:loop@/int/clockworkmod,cache:loop@/int/clockworkmod");
        tools.getOrPutProperty(config, "5_part", "system:loop@/int/clockworkmod,data:loop@/int/clockworkmod,cache:loop@/int/clockworkmod");
        tools.getOrPutProperty(config, "6_part", "system:loop@/int/clockworkmod,data:loop@/int/clockworkmod,cache:loop@/int/clockworkmod");
    }
}
