package com.google.firebase.components;

/** Thrown when a required dependency is provided by no component. */
public class MissingDependencyException extends RuntimeException {
  /**
   * Thrown from the ComponentRuntime constructor, so no runtime is built.
   */
  public MissingDependencyException(String message) {
    super(message);
  }
}
