/*
 * Builds a dependency-injection container from an event bus component, each registrar's components
 * and any extra components. It checks the components for cycles and wraps each one in a Lazy whose
 * factory sees only the interfaces it declared. Value components are indexed by interface in
 * lazyInstanceMap and checked for unmet required dependencies; every other component joins one
 * lazy, unmodifiable set per interface in lazySetMap. Construction must finish before providers
 * are asked for. initializeEagerComponents then builds the eager instances and releases the events
 * the bus held until then.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/** Holds the registered components and hands out their providers by interface. */
public class ComponentRuntime extends AbstractComponentContainer {
  /**
   * One Lazy per registered component, keyed by the Component object itself; Component does not
   * override equals, so each registration stays a separate entry.
   */
  private final Map<Component<?>, Lazy<?>> components = new HashMap<>();
  /**
   * Interface to the Lazy of the value component providing it; when two value components provide
   * one interface, whichever is iterated later replaces the earlier mapping.
   */
  private final Map<Class<?>, Lazy<?>> lazyInstanceMap = new HashMap<>();
  /**
   * Interface to a single Lazy that builds the set of every non-value component providing it.
   */
  private final Map<Class<?>, Lazy<Set<?>>> lazySetMap = new HashMap<>();
  private final EventBus eventBus;

  /**
   * Handed out by setOfProvider for an interface no set component provides, so callers get an
   * empty set instead of null.
   */
  private static final Provider<Set<Object>> EMPTY_PROVIDER = () -> Collections.emptySet();

  public ComponentRuntime(
      Executor defaultEventExecutor,
      Iterable<ComponentRegistrar> registrars,
      Component<?>... additionalComponents) {
    // The bus starts out queueing published events until initializeEagerComponents flushes them.
    eventBus = new EventBus(defaultEventExecutor);
    List<Component<?>> components = new ArrayList<>();
    // The bus goes in first as a ready lazy value under EventBus, Subscriber and Publisher, so any
    // component may declare those interfaces as dependencies.
    components.add(Component.of(eventBus, EventBus.class, Subscriber.class, Publisher.class));
    for (ComponentRegistrar registrar : registrars) {
      components.addAll(registrar.getComponents());
    }
    Collections.addAll(components, additionalComponents);
    // Runs on the full list before any Lazy exists; a cycle throws IllegalStateException and the
    // runtime is never built.
    CycleDetector.detect(components);
    for (Component<?> component : components) {
      // Each factory runs at most once, on the first get, and is given a
      // RestrictedComponentContainer that only reaches the interfaces it declared; the wrapper
      // forwards to this runtime as it stands when the factory first runs.
      this.components.put(component, new Lazy<>(() -> component.getFactory().create(new RestrictedComponentContainer(component, this))));
    }
    // Value components must be mapped first because validation inside processInstanceComponents
    // reads the finished lazyInstanceMap.
    processInstanceComponents();
    processSetComponents();
  }

  /** Maps each interface of the value components to their provider, then validates dependencies. */
  private void processInstanceComponents() {
    for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      if (component.isValue()) {
        Lazy<?> provider = entry.getValue();
        for (Class<?> iface : component.getProvidedInterfaces()) {
          lazyInstanceMap.put(iface, provider);
        }
      }
    }
    // Runs only after every value interface is mapped, so a dependency on a component listed later
    // in the list is still found.
    validateDependencies();
  }

  /** Build mapping from set dependencies to set providers. */
  private void processSetComponents() {
    Map<Class<?>, Set<Lazy<?>>> setComponentMap = new HashMap<>();
    // Gather the map entries.
    for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      if (component.isValue()) {
        continue;
      }
      Lazy<?> provider = entry.getValue();
      for (Class<?> iface : component.getProvidedInterfaces()) {
        if (!setComponentMap.containsKey(iface)) {
          setComponentMap.put(iface, new HashSet<>());
        }
        setComponentMap.get(iface).add(provider);
      }
    }
    // Now register the set deps with the runtime.
    for (Map.Entry<Class<?>, Set<Lazy<?>>> entry : setComponentMap.entrySet()) {
      Set<Lazy<?>> providers = entry.getValue();
      // Built on the first get by calling get on every member Lazy, which also forces each
      // member's instance once; the HashSet keeps equal instances only once.
      Lazy<Set<?>> provider = new Lazy<>(() -> {
        Set<Object> instances = new HashSet<>();
        for (Lazy<?> member : providers) {
          instances.add(member.get());
        }
        // Unmodifiable because the Lazy caches this one set and hands the same object to every
        // caller.
        return Collections.unmodifiableSet(instances);
      });
      lazySetMap.put(entry.getKey(), provider);
    }
  }

  /** Validates all dependencies to ensure that dependency constraints are met. */
  private void validateDependencies() {
    for (Component<?> component : components.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        // Only required dependencies are checked, and only against value components; an optional
        // dependency passes even with no provider, and a required one met only by set components
        // throws.
        if (dependency.isRequired() && !lazyInstanceMap.containsKey(dependency.getInterface())) {
          throw new MissingDependencyException(
              String.format(
                  "Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
        }
      }
    }
  }

  /**
   * Gets the instances of the always eager components, and also of those eager in the default app when
   * {@code forceEager} is true, then delivers the pending events.
   */
  public void initializeEagerComponents(boolean forceEager) {
    for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      Lazy<?> provider = entry.getValue();
      if (component.isAlwaysEager()) {
        // get forces the instance; the result is dropped here but stays cached in the Lazy for
        // later providers.
        provider.get();
      } else if (component.isEagerInDefaultApp() && forceEager) {
        provider.get();
      }
    }
    // Flushing comes last, so events queued before now, including any published by the eager
    // factories above, are delivered after those instances exist.
    eventBus.enablePublishingAndFlushPending();
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // Gives null for an interface no value component provides; the unchecked cast relies on the
    // map key being the class of T.
    return (Provider<T>) lazyInstanceMap.get(anInterface);
  }

  @Override
  public <T> Provider<Set<T>> setOfProvider(Class<T> anInterface) {
    Lazy<Set<?>> providerType = lazySetMap.get(anInterface);
    if (providerType == null) {
      // The double cast through raw Provider is needed because the shared constant is typed as a
      // set of Object.
      return (Provider<Set<T>>) (Provider) EMPTY_PROVIDER;
    }
    return (Provider<Set<T>>) (Provider) providerType;
  }
}
