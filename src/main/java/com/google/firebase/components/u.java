package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** An event queue. */
class u implements b.a.c.a.d, b.a.c.a.c {
  /** Maps each event type to its handlers and the executors they run on. */
  private final Map<Class<?>, ConcurrentHashMap<b.a.c.a.b_2<Object>, Executor>> a =
      new HashMap<>();
  // Replaced once with null under a synchronized lock.
  private Queue<b.a.c.a.a_2<?>> b = new ArrayDeque<>();
  private final Executor c;

  u(Executor defaultExecutor) {
    this.c = defaultExecutor;
  }

  private synchronized Set<Map.Entry<b.a.c.a.b_2<Object>, Executor>> b(b.a.c.a.a_2<?> event) {
    Map<b.a.c.a.b_2<Object>, Executor> handler = a.get(event.b());
    if (handler == null) {
      return Collections.emptySet();
    }
    return handler.entrySet();
  }

  /** Called by {@link n} after its components are initialized; delivers the queued events. */
  void a() {
    Queue<b.a.c.a.a_2<?>> localQueue = null;
    synchronized (this) {
      if (b != null) {
        localQueue = b;
        b = null;
      }
    }
    if (localQueue != null) {
      for (b.a.c.a.a_2<?> event : localQueue) {
        a(event);
      }
    }
  }

  public void a(b.a.c.a.a_2<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      if (b != null) {
        b.add(event);
        return;
      }
    }
    for (Map.Entry<b.a.c.a.b_2<Object>, Executor> listenerExecutorPair : b(event)) {
      Executor executor = listenerExecutorPair.getValue();
      executor.execute(() -> ((b.a.c.a.b_2) listenerExecutorPair.getKey()).a(event));
    }
  }

  @Override
  public <T> void a(Class<T> type, b.a.c.a.b_2<? super T> handler) {
    a(type, c, handler);
  }

  @Override
  public synchronized <T> void a(
      Class<T> type, Executor executor, b.a.c.a.b_2<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<>());
    }
    a.get(type).put((b.a.c.a.b_2<Object>) handler, executor);
  }
}
