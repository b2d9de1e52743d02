package b.a.c.a;

/** Publishes events to the handlers subscribed for their type. */
public interface c {
  void a(a_2<?> event);
}
