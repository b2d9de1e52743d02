package fenririo.confettti;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/** Loads the next interstitial ad when the shown one is closed. */
class AdReloadListener extends AdListener {
    private final MainActivity activity;

    AdReloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // A fresh ad is loaded on close, so the next isLoaded check can find one ready.
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
