/*
 * Run as a Runnable, it turns the swipe layout's refresh indicator off.
 */
package fenririo.confettti;

/** Stops the refresh indicator. */
class StopRefreshRunnable implements Runnable {
    private final MainActivity activity;

    StopRefreshRunnable(MainActivity.JavaScriptBridge bridge) {
        activity = bridge.activity;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(false);
    }
}
