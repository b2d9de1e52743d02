/*
 * Run as a Runnable, it disables the activity's swipe layout so a pull no longer starts a refresh.
 */
package fenririo.confettti;

/** Turns pull to refresh off. */
class DisableRefreshRunnable implements Runnable {
    private final MainActivity activity;

    DisableRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setEnabled(false);
    }
}
