package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an interstitial ad with no ad network: loading makes it ready at once, and showing
 * it ends straight away by telling the listener that it was closed.
 */
public final class i {
  private b listener;
  private boolean loaded;

  public i(Context context) {
  }

  public void a(String adUnitId) {
  }

  /** Loads. */
  public void a(d_2 request) {
    loaded = true;
  }

  public void a(b listener) {
    this.listener = listener;
  }

  /** Whether it is loaded. */
  public boolean b() {
    return loaded;
  }

  /** Shows it. */
  public void c() {
    loaded = false;
    if (listener != null) {
      listener.a();
    }
  }
}
