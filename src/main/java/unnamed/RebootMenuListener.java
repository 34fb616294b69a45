/*
 * Turns a reboot menu choice into a shell command and asks for confirmation before anything runs.
 * onClick maps the item index to a command, and confirmReboot then opens either a system picker
 * for item 2 or a yes/no dialog. The picker re-enters through RebootSubItemListener, and the yes
 * button through RebootConfirmListener. Both builders are created once and reused, so their items
 * and positive button are set again on each show.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.projectlense.bootmenu.manager.R;
import com.projectlense.bootmenu.manager.Rebooter;

public class RebootMenuListener implements DialogInterface.OnClickListener {
    final Rebooter rebooter;
    CharSequence[] items;
    AlertDialog.Builder rebootBuilder;
    AlertDialog.Builder selectBuilder;

    public RebootMenuListener(Rebooter rebooter) {
        this.rebooter = rebooter;
        // Labels for the system picker; the picker position p is later used as restart mode p+1.
        items = rebooter.getResources().getStringArray(R.array.reboot_sys);
        rebootBuilder = new AlertDialog.Builder(rebooter.tools.context);
        rebootBuilder.setIcon(R.drawable.widget_n);
        rebootBuilder.setTitle(R.string.reboot_confirm);
        rebootBuilder.setOnCancelListener(rebooter.cancelListener);
        rebootBuilder.setNegativeButton(android.R.string.no, rebooter.backListener);

        selectBuilder = new AlertDialog.Builder(rebooter.tools.context);
        selectBuilder.setIcon(R.drawable.widget_n);
        selectBuilder.setTitle(R.string.reboot_select);
        selectBuilder.setOnCancelListener(rebooter.cancelListener);
        selectBuilder.setNegativeButton(android.R.string.cancel, rebooter.backListener);
    }

    /**
     * Builds a root command that mounts at /trigger the mmc partition written just before
     * "(userdata)" in the kernel mmcparts= argument, writes a mode file and reboots. For example,
     * "mmcparts=mmcblk1:p21(cache),p22(userdata)" gives mmc "mmcblk1" and parts "p22", so the
     * device is /dev/block/mmcblk1p22. It needs the cmdline to contain "mmcparts=", ":" and
     * "(userdata)".
     */
    String buildRebootCommand(int type) {
        // get mmcpart identifier, see "mmcparts="
        String parts = rebooter.tools.runShell("cat /proc/cmdline");
        parts = parts.substring(parts.indexOf("mmcparts="));
        // get the mmc device name
        String mmc = parts.substring(parts.indexOf("=") + 1, parts.indexOf(":"));
        // strip away everything from userdata
        parts = parts.substring(0, parts.indexOf("(userdata)"));
        // get the partition listed right before userdata
        parts = parts.substring(parts.lastIndexOf(",") + 1);
        // generate complete mmc command
        StringBuilder cmd = new StringBuilder();
        cmd.append("umount /trigger ; ");
        cmd.append("mount -o rw,remount / ; ");
        cmd.append("mkdir -p /trigger ; ");
        // Both filesystem types are tried, and the " ; " separators let the chain go on when one
        // mount fails.
        cmd.append("mount -t ext3 /dev/block/").append(mmc).append(parts).append(" /trigger ; ");
        cmd.append("mount -t ext4 /dev/block/").append(mmc).append(parts).append(" /trigger ; ");
        cmd.append("touch /trigger/.restart_mode ; ");
        // type becomes the last digit of the mode, so type 7 gives "chmod 757".
        cmd.append("chmod 75").append(type).append(" /trigger/.restart_mode ; ");
        cmd.append("sync ; reboot");

        return cmd.toString();
    }

    void confirmReboot(int which, CharSequence menuitem, String cmd) {
        // item 2 without a command: choose the system first
        if (which == 2 && cmd.length() == 0) {
            selectBuilder.setItems(items, new RebootSubItemListener(this, which));
            selectBuilder.show();
        } else {
            rebootBuilder.setMessage("\n " + menuitem + " ??\n");
            rebootBuilder.setPositiveButton(android.R.string.yes, new RebootConfirmListener(this, which, cmd));
            rebootBuilder.show();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        // pick the command, then ask for confirmation in confirmReboot
        String cmd = "";
        // Any index without a case, including 2, leaves cmd empty.
        switch (which) {
            case 0: // shutdown
                cmd = "sync ; reboot -p";
                break;

            case 1: // reboot
                cmd = "sync ; reboot";
                break;

            case 3: // reboot with restart mode 7, generate the mmc command
                cmd = buildRebootCommand(7);
                break;

            case 4: // reboot to bootloader
                cmd = "sync ; reboot bootloader";
                break;

            case 5: // restart frameworks
                cmd = "setprop ctl.restart surfaceflinger ; setprop ctl.restart zygote";
                break;
        }

        confirmReboot(which, rebooter.menuItems[which], cmd);
    }
}
