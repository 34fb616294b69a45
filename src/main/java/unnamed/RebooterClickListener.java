/*
 * Reopens the rebooter's main menu dialog on any click from a dialog button wired to this
 * listener, whatever the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.projectlense.bootmenu.manager.Rebooter;

public class RebooterClickListener implements DialogInterface.OnClickListener {
    final Rebooter rebooter;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rebooter.menuDialog.show();
    }

    public RebooterClickListener(Rebooter rebooter) {
        this.rebooter = rebooter;
    }
}
