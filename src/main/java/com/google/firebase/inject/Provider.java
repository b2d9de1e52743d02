package com.google.firebase.inject;

/** Provides an instance of T. */
public interface Provider<T> {
  /**
   * May return null. Lazy caches whatever its first call returns.
   */
  T get();
}
