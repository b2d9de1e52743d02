/*
 * Dialog click listener that dismisses the dialog, whichever button or item was clicked.
 */
package fenririo.confettti;

import android.content.DialogInterface;

/** Closes the dialog. */
class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(MainActivity.JavaScriptBridge bridge) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
