/*
 * Run as a Runnable, it turns the swipe layout's refresh indicator on without calling the refresh
 * listener.
 */
package fenririo.confettti;

/** Shows the refresh indicator. */
class StartRefreshRunnable implements Runnable {
    private final MainActivity activity;

    StartRefreshRunnable(MainActivity.JavaScriptBridge bridge) {
        activity = bridge.activity;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(true);
    }
}
