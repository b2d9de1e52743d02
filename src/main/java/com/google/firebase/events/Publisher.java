package com.google.firebase.events;

/** Publishes events to the handlers subscribed for their type. */
public interface Publisher {
  /**
   * In EventBus, events published before its flush are queued, then delivered.
   */
  void publish(Event<?> event);
}
