/*
 * Depth-first search over components, following each dependency to every component that provides
 * its interface. A component reached again while it is still on the current path means a cycle and
 * throws IllegalStateException. Components fully explored go into done, so each is expanded once
 * across all starting points.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Rejects a dependency cycle among components. */
final class CycleDetector {
  private CycleDetector() {}

  static void detect(List<Component<?>> components) {
    Map<Class<?>, List<Component<?>>> providers = new HashMap<>();
    for (Component<?> component : components) {
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        providers.computeIfAbsent(anInterface, key -> new ArrayList<>()).add(component);
      }
    }
    Set<Component<?>> done = new HashSet<>();
    for (Component<?> component : components) {
      visit(component, providers, new HashSet<>(), done);
    }
  }

  private static void visit(
      Component<?> component, Map<Class<?>, List<Component<?>>> providers, Set<Component<?>> path, Set<Component<?>> done) {
    if (done.contains(component)) {
      return;
    }
    // add returns false when the component is already on the current path, meaning some dependency
    // chain leads back to it.
    if (!path.add(component)) {
      throw new IllegalStateException("Dependency cycle detected: " + path);
    }
    for (Dependency dependency : component.getDependencies()) {
      // A dependency that no component provides adds no edge; missing providers are left to
      // ComponentRuntime's validation.
      for (Component<?> provider : providers.getOrDefault(dependency.getInterface(), Collections.emptyList())) {
        visit(provider, providers, path, done);
      }
    }
    path.remove(component);
    done.add(component);
  }
}
