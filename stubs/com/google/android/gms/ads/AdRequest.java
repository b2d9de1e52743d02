package com.google.android.gms.ads;

/** Stand-in for an ad request; it carries nothing. */
public final class AdRequest {
  private AdRequest() {}

  /** Its builder. */
  public static final class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
