/*
 * Tests ComponentRuntime with two small interfaces. They cover lazy single instances wired through
 * dependencies, sets gathered from non-value components, and the rejection of missing
 * dependencies, cycles and undeclared lookups. A further test covers eager initialization followed
 * by delivery of events queued before it. Executors that run commands inline keep event delivery
 * synchronous, so results can be asserted right away.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ComponentRuntimeTest {
  interface Engine {}

  interface Car {
    Engine engine();
  }

  /**
   * No registrars; these tests pass their components through the varargs parameter instead.
   */
  private static final List<ComponentRegistrar> NONE = List.of();

  /**
   * Builds a component that provides exactly one interface, with the given dependencies.
   */
  private static <T> Component<T> component(Class<T> type, int instantiation, boolean value, ComponentFactory<T> factory, Dependency... dependencies) {
    return new Component<>(Set.of(type), Set.of(dependencies), factory, instantiation, value);
  }

  /**
   * Car factory that reads Engine from its container, so it works only when Engine is declared as
   * a dependency.
   */
  private static final ComponentFactory<Car> CAR = container -> {
    Engine engine = container.getProvider(Engine.class).get();
    return () -> engine;
  };

  @Test
  public void handsOutValuesMadeOnceAndLazilyWithTheirDependenciesAndSetsOfTheOthers() {
    Engine built = new Engine() {};
    List<Engine> made = new ArrayList<>();
    // Records each factory call so the test can show it runs once and only on demand.
    Component<Engine> engine = component(Engine.class, Component.LAZY, true, container -> {
      made.add(built);
      return built;
    });
    Runnable first = () -> {};
    Runnable second = () -> {};
    // Car and Engine come through a registrar lambda, and two Runnable set members come as
    // additional components.
    ComponentRuntime container = new ComponentRuntime(Runnable::run,
        List.of(() -> List.of(engine, component(Car.class, Component.LAZY, true, CAR, new Dependency(Engine.class, true)))),
        component(Runnable.class, Component.LAZY, false, c -> first), component(Runnable.class, Component.LAZY, false, c -> second));
    // Construction alone builds nothing.
    assertTrue(made.isEmpty());

    Car car = container.getProvider(Car.class).get();
    // The second get returns the same Car because the Lazy caches it.
    assertSame(car, container.getProvider(Car.class).get());
    assertSame(built, car.engine());
    // Engine's factory ran once, although both Car's factory and nothing else asked for it.
    assertEquals(1, made.size());
    // Both non-value Runnable components end up in the one set.
    assertEquals(Set.of(first, second), container.setOfProvider(Runnable.class).get());
    // Car has only a value component, so its set provider is the shared empty one.
    assertTrue(container.setOfProvider(Car.class).get().isEmpty());
  }

  @Test
  public void rejectsMissingRequiredDependenciesCyclesAndUndeclaredRequests() {
    Component<Car> car = component(Car.class, Component.LAZY, true, CAR, new Dependency(Engine.class, true));
    // A required Engine with no provider fails during construction.
    assertThrows(MissingDependencyException.class, () -> new ComponentRuntime(Runnable::run, NONE, car));
    // The same dependency marked optional lets construction succeed; the factory is never called
    // here.
    new ComponentRuntime(Runnable::run, NONE, component(Car.class, Component.LAZY, true, CAR, new Dependency(Engine.class, false)));
    Component<Engine> engineNeedsCar = component(Engine.class, Component.LAZY, true, c -> null, new Dependency(Car.class, true));
    // Car and Engine need each other; the cycle check runs before validation, so
    // IllegalStateException comes out.
    assertThrows(IllegalStateException.class, () -> new ComponentRuntime(Runnable::run, NONE, car, engineNeedsCar));

    // This Car component declares no dependency, so its factory's Engine lookup is refused even
    // though Engine is registered.
    ComponentRuntime container = new ComponentRuntime(Runnable::run, NONE, component(Car.class, Component.LAZY, true, CAR), Component.of(new Engine() {}, Engine.class));
    // The refusal surfaces only at get, when the factory first runs.
    assertThrows(IllegalArgumentException.class, () -> container.getProvider(Car.class).get());
  }

  /**
   * A value component whose factory records its id and returns null.
   */
  private static <T> Component<T> recorded(Class<T> type, int instantiation, Set<Integer> made, int id) {
    return component(type, instantiation, true, container -> {
      made.add(id);
      return null;
    });
  }

  @Test
  public void initializationMakesEagerComponentsThenDeliversQueuedEventsToTheHandlersOfTheirTypeOnTheirExecutors() {
    Set<Integer> made = new HashSet<>();
    List<String> log = new ArrayList<>();
    // The default executor logs before running each command, so the log shows which executor
    // delivered.
    ComponentRuntime container = new ComponentRuntime(command -> {
      log.add("default executor");
      command.run();
    }, NONE, recorded(Engine.class, Component.ALWAYS_EAGER, made, 1), recorded(Car.class, Component.EAGER_IN_DEFAULT_APP, made, 2),
        recorded(Runnable.class, Component.LAZY, made, 3));
    Subscriber subscriber = container.getProvider(Subscriber.class).get();
    // Two String handlers, one on the default executor and one on its own; the Integer handler
    // must receive nothing.
    subscriber.subscribe(String.class, event -> log.add("default handler " + event.getPayload()));
    subscriber.subscribe(String.class, command -> {
      log.add("own executor");
      command.run();
    }, event -> log.add("own handler " + event.getPayload()));
    subscriber.subscribe(Integer.class, event -> log.add("integer handler"));
    // Published before initialization, so it is only queued.
    container.getProvider(Publisher.class).get().publish(new Event<>(String.class, "early"));
    assertTrue(log.isEmpty());

    // false builds only the ALWAYS_EAGER component, id 1.
    container.initializeEagerComponents(false);
    assertEquals(Set.of(1), made);
    // Order across the two handlers follows the concurrent map's iteration, so the log is compared
    // as a set; the size 4 also shows the Integer handler never ran.
    assertEquals(Set.of("default executor", "own executor", "default handler early", "own handler early"), new HashSet<>(log));
    assertEquals(4, log.size());
    // true also builds the EAGER_IN_DEFAULT_APP component, id 2; the LAZY one, id 3, is never
    // built.
    container.initializeEagerComponents(true);
    assertEquals(Set.of(1, 2), made);
  }
}
