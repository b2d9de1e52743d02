package com.google.firebase.components;

/** A component's dependency on an interface. */
public final class Dependency {
  private final Class<?> anInterface;
  /**
   * A required dependency that is not met fails construction. An optional one leaves getProvider
   * returning null.
   */
  private final boolean required;

  public Dependency(Class<?> anInterface, boolean required) {
    this.anInterface = anInterface;
    this.required = required;
  }

  public Class<?> getInterface() {
    return anInterface;
  }

  /** Whether it is required. */
  public boolean isRequired() {
    return required;
  }
}
