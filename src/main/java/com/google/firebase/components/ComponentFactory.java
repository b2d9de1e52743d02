package com.google.firebase.components;

/** Makes a component's instance from the container that holds its dependencies. */
public interface ComponentFactory<T> {
  /**
   * Called at most once, on the first get, with a container limited to the declared dependencies.
   */
  T create(AbstractComponentContainer container);
}
