/*
 * Handles the yes button of the reboot confirmation by naming the progress dialog after the chosen
 * menu item and then running the stored command as root.
 */
package unnamed;

import android.content.DialogInterface;

class RebootConfirmListener implements DialogInterface.OnClickListener {
    private final int index;
    private final String cmd;
    final RebootMenuListener menu;

    RebootConfirmListener(RebootMenuListener menu, int index, String cmd) {
        this.menu = menu;
        this.index = index;
        this.cmd = cmd;
    }

    @Override
    public void onClick(DialogInterface dialog, int subindex) {
        // Must come before execute, because CommandTask shows the dialog in onPreExecute.
        menu.rebooter.progressDialog.setMessage(menu.rebooter.menuItems[index] + "...");
        new CommandTask(menu.rebooter).execute(cmd);
    }
}
