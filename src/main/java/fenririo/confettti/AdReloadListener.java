package fenririo.confettti;

import com.google.android.gms.ads.d_2;

/** Loads the next interstitial ad when the shown one is closed. */
class AdReloadListener extends com.google.android.gms.ads.b {
    private final MainActivity activity;

    AdReloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.interstitialAd.a(new d_2.a_2().a());
    }
}
