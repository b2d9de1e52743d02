package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/** The container as a component's factory sees it: only the interfaces it declares as dependencies. */
final class x extends a_2 {
  private final Set<Class<?>> allowed = new HashSet<>();
  private final a_2 container;

  x(e<?> component, a_2 container) {
    for (q dependency : component.a()) {
      allowed.add(dependency.a());
    }
    this.container = container;
  }

  @Override
  public <T> b.a.c.b.a_2<T> b(Class<T> anInterface) {
    a(anInterface);
    return container.b(anInterface);
  }

  @Override
  public <T> b.a.c.b.a_2<Set<T>> c(Class<T> anInterface) {
    a(anInterface);
    return container.c(anInterface);
  }

  private void a(Class<?> anInterface) {
    if (!allowed.contains(anInterface)) {
      throw new IllegalArgumentException("Requested an undeclared dependency " + anInterface);
    }
  }
}
