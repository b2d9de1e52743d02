/*
 * Keeps, per event type, each subscribed handler together with the executor it should run on, and
 * publish hands an event to every handler of its exact type through that executor. Until
 * enablePublishingAndFlushPending is called, publish only queues events. That call sets the queue
 * to null and delivers the backlog in arrival order. Subscriptions and the switch are guarded by
 * this object's lock.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** An event queue. */
class EventBus implements Subscriber, Publisher {
  /** Maps each event type to its handlers and the executors they run on. */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap =
      new HashMap<>();
  // Replaced once with null under a synchronized lock.
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
  /**
   * Used for handlers subscribed without an executor of their own.
   */
  private final Executor defaultExecutor;

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  /**
   * Returns a live view of the concurrent map's entries, so publish can iterate it outside the
   * lock while subscribe adds handlers.
   */
  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
    // Lookup is by exact class, so a handler subscribed to a supertype does not receive events of
    // a subtype.
    Map<EventHandler<Object>, Executor> handler = handlerMap.get(event.getType());
    if (handler == null) {
      return Collections.emptySet();
    }
    return handler.entrySet();
  }

  /** Called by {@link ComponentRuntime} after its components are initialized; delivers the queued events. */
  void enablePublishingAndFlushPending() {
    Queue<Event<?>> localQueue = null;
    synchronized (this) {
      if (pendingEvents != null) {
        localQueue = pendingEvents;
        // Nulling the queue under the lock makes every later publish deliver directly; a second
        // call finds null and does nothing.
        pendingEvents = null;
      }
    }
    if (localQueue != null) {
      for (Event<?> event : localQueue) {
        // Runs outside the lock with the queue already null, so publish delivers these events
        // instead of queueing them again.
        publish(event);
      }
    }
  }

  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // Before publishing is enabled the event is only queued and no handler runs.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    for (Map.Entry<EventHandler<Object>, Executor> listenerExecutorPair : getHandlers(event)) {
      Executor executor = listenerExecutorPair.getValue();
      // Each handler is run through its own executor, so delivery is synchronous only when that
      // executor runs commands inline.
      executor.execute(() -> ((EventHandler) listenerExecutorPair.getKey()).handle(event));
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<>());
    }
    // Keyed by handler, so subscribing the same handler to a type again replaces its executor
    // instead of adding a second delivery.
    handlerMap.get(type).put((EventHandler<Object>) handler, executor);
  }
}
