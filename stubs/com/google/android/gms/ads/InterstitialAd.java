package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an interstitial ad with no ad network: loading makes it ready at once, and showing
 * it ends straight away by telling the listener that it was closed.
 */
public final class InterstitialAd {
  private AdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void loadAd(AdRequest request) {
    loaded = true;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
    if (listener != null) {
      listener.onAdClosed();
    }
  }
}
