package com.google.android.gms.ads;

/** Stand-in for an ad listener: told when the interstitial is closed. */
public abstract class AdListener {
  public void onAdClosed() {
  }
}
