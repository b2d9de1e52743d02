package b.a.c.a;

import java.util.concurrent.Executor;

/** Subscribes handlers to the events of a type. */
public interface d {
  <T> void a(Class<T> type, b_2<? super T> handler);

  <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);
}
