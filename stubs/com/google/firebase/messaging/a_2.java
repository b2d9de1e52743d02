package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Firebase messaging, with no push server: it keeps the topics subscribed to. */
public final class a_2 {
  private static final a_2 INSTANCE = new a_2();
  private final Set<String> topics = ConcurrentHashMap.newKeySet();

  private a_2() {}

  public static a_2 a() {
    return INSTANCE;
  }

  public void a(String topic) {
    topics.add(topic);
  }

  /** The topics subscribed to. */
  public Set<String> b() {
    return Collections.unmodifiableSet(topics);
  }
}
