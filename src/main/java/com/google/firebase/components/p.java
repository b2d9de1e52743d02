package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Rejects a dependency cycle among components. */
final class p {
  private p() {}

  static void a(List<e<?>> components) {
    Map<Class<?>, List<e<?>>> providers = new HashMap<>();
    for (e<?> component : components) {
      for (Class<?> anInterface : component.c()) {
        providers.computeIfAbsent(anInterface, key -> new ArrayList<>()).add(component);
      }
    }
    Set<e<?>> done = new HashSet<>();
    for (e<?> component : components) {
      a(component, providers, new HashSet<>(), done);
    }
  }

  private static void a(
      e<?> component, Map<Class<?>, List<e<?>>> providers, Set<e<?>> path, Set<e<?>> done) {
    if (done.contains(component)) {
      return;
    }
    if (!path.add(component)) {
      throw new IllegalStateException("Dependency cycle detected: " + path);
    }
    for (q dependency : component.a()) {
      for (e<?> provider : providers.getOrDefault(dependency.a(), Collections.emptyList())) {
        a(provider, providers, path, done);
      }
    }
    path.remove(component);
    done.add(component);
  }
}
