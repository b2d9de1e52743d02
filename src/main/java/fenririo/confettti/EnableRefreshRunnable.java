/*
 * Run as a Runnable, it enables pull to refresh again on the swipe layout of the bridge's
 * activity.
 */
package fenririo.confettti;

/** Turns pull to refresh on. */
class EnableRefreshRunnable implements Runnable {
    private final MainActivity activity;

    EnableRefreshRunnable(MainActivity.JavaScriptBridge bridge) {
        activity = bridge.activity;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setEnabled(true);
    }
}
