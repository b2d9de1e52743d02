/*
 * When a dialog button or item is clicked, loads a javascript: URL into the activity's WebView
 * that calls the named page function with the clicked index; for example, onSort and the second
 * item give onSort(1).
 */
package fenririo.confettti;

import android.content.DialogInterface;

/** Calls the page's callback with the index of the chosen item. */
class GotItClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final String jsCallback;

    GotItClickListener(MainActivity.JavaScriptBridge bridge, String jsCallback) {
        this.activity = bridge.activity;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // jsCallback is inserted as given, so it must name a function the page defines.
        activity.webView.loadUrl("javascript:" + jsCallback + "(" + which + ");");
    }
}
