package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for a push message: its data. */
public final class c {
  private final Map<String, String> data;

  public c(Map<String, String> data) {
    this.data = data;
  }

  public Map<String, String> b() {
    return data;
  }
}
