package fenririo.confettti;

/** Shows the interstitial ad when one is loaded. */
class InterstitialRunnable implements Runnable {
    private final MainActivity activity;

    InterstitialRunnable(MainActivity.JavaScriptBridge bridge) {
        activity = bridge.activity;
    }

    @Override
    public void run() {
        // When no ad has loaded yet, this does nothing and does not retry.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
    }
}
