package fenririo.confettti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Runs the update once when MainActivity's alarm goes off. */
public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Sends right away, independent of the periodic job.
        UpdateService.update(context);
    }
}
