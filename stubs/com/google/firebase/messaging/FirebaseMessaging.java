package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Firebase messaging, with no push server: it keeps the topics subscribed to. */
public final class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
  private final Set<String> topics = ConcurrentHashMap.newKeySet();

  private FirebaseMessaging() {}

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public void subscribeToTopic(String topic) {
    topics.add(topic);
  }

  /** The topics subscribed to. */
  public Set<String> topics() {
    return Collections.unmodifiableSet(topics);
  }
}
