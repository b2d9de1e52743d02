package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad network's initialization: there is no ad network here, so nothing to start. */
public final class MobileAds {
  private MobileAds() {}

  public static void initialize(Context context, String applicationId) {
  }
}
