package b.a.c.b;

/** Provides an instance of T. */
public interface a_2<T> {
  T get();
}
