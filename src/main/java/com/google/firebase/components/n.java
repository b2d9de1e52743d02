package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/** Holds the registered components and hands out their providers by interface. */
public class n extends a_2 {
  private final Map<e<?>, v<?>> b = new HashMap<>();
  private final Map<Class<?>, v<?>> c = new HashMap<>();
  private final Map<Class<?>, v<Set<?>>> d = new HashMap<>();
  private final u e_3;

  private static final b.a.c.b.a_2<Set<Object>> a = () -> Collections.emptySet();

  public n(
      Executor defaultEventExecutor,
      Iterable<j> registrars,
      e<?>... additionalComponents) {
    e_3 = new u(defaultEventExecutor);
    List<e<?>> components = new ArrayList<>();
    components.add(e.a(e_3, u.class, b.a.c.a.d.class, b.a.c.a.c.class));
    for (j registrar : registrars) {
      components.addAll(registrar.getComponents());
    }
    Collections.addAll(components, additionalComponents);
    p.a(components);
    for (e<?> component : components) {
      b.put(component, new v<>(() -> component.b().a(new x(component, this))));
    }
    a();
    b();
  }

  /** Maps each interface of the components passing g() to their provider, then validates dependencies. */
  private void a() {
    for (Map.Entry<e<?>, v<?>> entry : b.entrySet()) {
      e<?> component = entry.getKey();
      if (component.g()) {
        v<?> provider = entry.getValue();
        for (Class<?> iface : component.c()) {
          c.put(iface, provider);
        }
      }
    }
    c();
  }

  /** Build mapping from set dependencies to set providers. */
  private void b() {
    Map<Class<?>, Set<v<?>>> setComponentMap = new HashMap<>();
    // Gather the map entries.
    for (Map.Entry<e<?>, v<?>> entry : b.entrySet()) {
      e<?> component = entry.getKey();
      if (component.g()) {
        continue;
      }
      v<?> provider = entry.getValue();
      for (Class<?> iface : component.c()) {
        if (!setComponentMap.containsKey(iface)) {
          setComponentMap.put(iface, new HashSet<>());
        }
        setComponentMap.get(iface).add(provider);
      }
    }
    // Now register the set deps with the runtime.
    for (Map.Entry<Class<?>, Set<v<?>>> entry : setComponentMap.entrySet()) {
      Set<v<?>> providers = entry.getValue();
      v<Set<?>> provider = new v<>(() -> {
        Set<Object> instances = new HashSet<>();
        for (v<?> member : providers) {
          instances.add(member.get());
        }
        return Collections.unmodifiableSet(instances);
      });
      d.put(entry.getKey(), provider);
    }
  }

  /** Validates all dependencies to ensure that dependency constraints are met. */
  private void c() {
    for (e<?> component : b.keySet()) {
      for (q dependency : component.a()) {
        if (dependency.c() && !c.containsKey(dependency.a())) {
          throw new w(
              String.format(
                  "Unsatisfied dependency for component %s: %s", component, dependency.a()));
        }
      }
    }
  }

  /**
   * Gets the instances of the components passing e(), and also of those passing f() when
   * {@code forceEager} is true, then delivers the pending events.
   */
  public void a(boolean forceEager) {
    for (Map.Entry<e<?>, v<?>> entry : b.entrySet()) {
      e<?> component = entry.getKey();
      v<?> provider = entry.getValue();
      if (component.e()) {
        provider.get();
      } else if (component.f() && forceEager) {
        provider.get();
      }
    }
    e_3.a();
  }

  @Override
  public <T> b.a.c.b.a_2<T> b(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    return (b.a.c.b.a_2<T>) c.get(anInterface);
  }

  @Override
  public <T> b.a.c.b.a_2<Set<T>> c(Class<T> anInterface) {
    v<Set<?>> providerType = d.get(anInterface);
    if (providerType == null) {
      return (b.a.c.b.a_2<Set<T>>) (b.a.c.b.a_2) a;
    }
    return (b.a.c.b.a_2<Set<T>>) (b.a.c.b.a_2) providerType;
  }
}
