/*
 * Handles a pick in the system list by reopening the confirmation for the stored menu index,
 * labelled "item to system". The command uses restart mode subindex+1, so the first system gives
 * mode 1.
 */
package unnamed;

import android.content.DialogInterface;

class RebootSubItemListener implements DialogInterface.OnClickListener {
    private final int index;
    final RebootMenuListener menu;

    RebootSubItemListener(RebootMenuListener menu, int index) {
        this.menu = menu;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int subindex) {
        menu.confirmReboot(index,
                menu.rebooter.menuItems[index] + " to " + menu.items[subindex], menu.buildRebootCommand(subindex+1));
    }
}
