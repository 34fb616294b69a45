/*
 * Gives every implementing page the manager's configuration and shell as constants, plus one
 * checked-change listener that all the pages share.
 */
package unnamed;

import android.widget.CompoundButton;

import com.projectlense.bootmenu.manager.Manager;

import java.util.Properties;

/**
 * What the manager's pages share: its configuration, its shell, and a listener that marks the
 * configuration changed.
 */
public interface SystemPage {
    /**
     * Interface fields are static and final, so this copies Manager's reference once, when the
     * interface is first initialized.
     */
    Properties config = Manager.config;

    RootShell tools = Manager.tools;

    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any flip sets dirty, whatever isChecked is, and flipping back does not clear it.
            tools.dirty = true;
        }
    };
}
