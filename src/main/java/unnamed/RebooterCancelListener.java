/*
 * Finishes the rebooter activity whenever a dialog using this listener is cancelled, for example
 * with the back key.
 */
package unnamed;

import android.content.DialogInterface;

import com.projectlense.bootmenu.manager.Rebooter;

public class RebooterCancelListener implements DialogInterface.OnCancelListener {
    final Rebooter rebooter;

    @Override
    public void onCancel(DialogInterface dialog) {
        rebooter.finish();
    }

    public RebooterCancelListener(Rebooter rebooter) {
        this.rebooter = rebooter;
    }
}
