package com.google.firebase.components;

import java.util.List;

/** Registers components with the container. */
public interface ComponentRegistrar {
  /**
   * Read once, in the ComponentRuntime constructor, before cycle detection and validation.
   */
  List<Component<?>> getComponents();
}
