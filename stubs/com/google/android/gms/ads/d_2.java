package com.google.android.gms.ads;

/** Stand-in for an ad request; it carries nothing. */
public final class d_2 {
  private d_2() {}

  /** Its builder. */
  public static final class a_2 {
    public d_2 a() {
      return new d_2();
    }
  }
}
