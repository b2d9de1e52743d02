package fenririo.confettti;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/** Calls the page's callback with the chosen index, then closes the dialog after a short pause. */
class GotItDelayedClickListener extends GotItClickListener {
    GotItDelayedClickListener(MainActivity.JavaScriptBridge bridge, String jsCallback) {
        super(bridge, jsCallback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // The dismiss runs on the main looper 300 ms after the callback is loaded. The tests idle
        // 300 ms before checking that the dialog closed.
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 300);
    }
}
