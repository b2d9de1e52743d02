package com.google.firebase.components;

/** A component's dependency on an interface. */
public final class q {
  private final Class<?> anInterface;
  private final boolean required;

  public q(Class<?> anInterface, boolean required) {
    this.anInterface = anInterface;
    this.required = required;
  }

  public Class<?> a() {
    return anInterface;
  }

  /** Whether it is required. */
  public boolean c() {
    return required;
  }
}
