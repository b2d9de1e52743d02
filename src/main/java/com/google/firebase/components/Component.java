package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A component: the interfaces it provides, its dependencies, its factory and when it is made. */
public final class Component<T> {
  /**
   * Only ALWAYS_EAGER and EAGER_IN_DEFAULT_APP are ever checked. Any other value behaves like
   * LAZY: the instance is made on the first get.
   */
  public static final int LAZY = 0;
  public static final int ALWAYS_EAGER = 1;
  public static final int EAGER_IN_DEFAULT_APP = 2;

  private final Set<Class<? super T>> providedInterfaces;
  private final Set<Dependency> dependencies;
  private final ComponentFactory<T> factory;
  private final int instantiation;
  /**
   * When true, every provided interface maps to this one instance. When false, the instance joins
   * each interface's set instead.
   */
  private final boolean value;

  /** value: a single value, else a member of its interfaces' sets. */
  public Component(
      Set<Class<? super T>> providedInterfaces,
      Set<Dependency> dependencies,
      ComponentFactory<T> factory,
      int instantiation,
      boolean value) {
    this.providedInterfaces = providedInterfaces;
    this.dependencies = dependencies;
    this.factory = factory;
    this.instantiation = instantiation;
    this.value = value;
  }

  /** A lazy value component that hands out a ready instance. */
  @SafeVarargs
  public static <T> Component<T> of(
      T instance, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
    // additionalInterfaces may repeat anInterface. The set keeps one copy.
    Set<Class<? super T>> interfaces = new HashSet<>(Arrays.asList(additionalInterfaces));
    interfaces.add(anInterface);
    // The factory ignores its container. With no dependencies, this component always passes
    // validation and cycle detection.
    return new Component<>(interfaces, Collections.emptySet(), container -> instance, LAZY, true);
  }

  public Set<Dependency> getDependencies() {
    return dependencies;
  }

  public ComponentFactory<T> getFactory() {
    return factory;
  }

  public Set<Class<? super T>> getProvidedInterfaces() {
    return providedInterfaces;
  }

  public boolean isAlwaysEager() {
    return instantiation == ALWAYS_EAGER;
  }

  public boolean isEagerInDefaultApp() {
    return instantiation == EAGER_IN_DEFAULT_APP;
  }

  public boolean isValue() {
    return value;
  }
}
