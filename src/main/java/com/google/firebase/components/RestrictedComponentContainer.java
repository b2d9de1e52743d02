/*
 * Stands between one component's factory and the runtime. It records the interfaces of that
 * component's dependencies and forwards getProvider and setOfProvider only for those, throwing for
 * anything else.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/** The container as a component's factory sees it: only the interfaces it declares as dependencies. */
final class RestrictedComponentContainer extends AbstractComponentContainer {
  private final Set<Class<?>> allowed = new HashSet<>();
  private final AbstractComponentContainer container;

  RestrictedComponentContainer(Component<?> component, AbstractComponentContainer container) {
    // Required and optional dependencies are both allowed.
    for (Dependency dependency : component.getDependencies()) {
      allowed.add(dependency.getInterface());
    }
    this.container = container;
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    checkAllowed(anInterface);
    return container.getProvider(anInterface);
  }

  @Override
  public <T> Provider<Set<T>> setOfProvider(Class<T> anInterface) {
    checkAllowed(anInterface);
    return container.setOfProvider(anInterface);
  }

  private void checkAllowed(Class<?> anInterface) {
    if (!allowed.contains(anInterface)) {
      // Thrown from inside the factory, so the failure surfaces when the component's Lazy is first
      // read, not when the runtime is built.
      throw new IllegalArgumentException("Requested an undeclared dependency " + anInterface);
    }
  }
}
