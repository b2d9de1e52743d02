package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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

  private static final List<j> NONE = List.of();

  private static <T> e<T> component(Class<T> type, int instantiation, boolean value, i<T> factory, q... dependencies) {
    return new e<>(Set.of(type), Set.of(dependencies), factory, instantiation, value);
  }

  private static final i<Car> CAR = container -> {
    Engine engine = container.b(Engine.class).get();
    return () -> engine;
  };

  @Test
  public void handsOutValuesMadeOnceAndLazilyWithTheirDependenciesAndSetsOfTheOthers() {
    Engine built = new Engine() {};
    List<Engine> made = new ArrayList<>();
    e<Engine> engine = component(Engine.class, e.LAZY, true, container -> {
      made.add(built);
      return built;
    });
    Runnable first = () -> {};
    Runnable second = () -> {};
    n container = new n(Runnable::run,
        List.of(() -> List.of(engine, component(Car.class, e.LAZY, true, CAR, new q(Engine.class, true)))),
        component(Runnable.class, e.LAZY, false, c -> first), component(Runnable.class, e.LAZY, false, c -> second));
    assertTrue(made.isEmpty());

    Car car = container.b(Car.class).get();
    assertSame(car, container.b(Car.class).get());
    assertSame(built, car.engine());
    assertEquals(1, made.size());
    assertEquals(Set.of(first, second), container.c(Runnable.class).get());
    assertTrue(container.c(Car.class).get().isEmpty());
  }

  @Test
  public void rejectsMissingRequiredDependenciesCyclesAndUndeclaredRequests() {
    e<Car> car = component(Car.class, e.LAZY, true, CAR, new q(Engine.class, true));
    assertThrows(w.class, () -> new n(Runnable::run, NONE, car));
    new n(Runnable::run, NONE, component(Car.class, e.LAZY, true, CAR, new q(Engine.class, false)));
    e<Engine> engineNeedsCar = component(Engine.class, e.LAZY, true, c -> null, new q(Car.class, true));
    assertThrows(IllegalStateException.class, () -> new n(Runnable::run, NONE, car, engineNeedsCar));

    n container = new n(Runnable::run, NONE, component(Car.class, e.LAZY, true, CAR), e.a(new Engine() {}, Engine.class));
    assertThrows(IllegalArgumentException.class, () -> container.b(Car.class).get());
  }

  private static <T> e<T> recorded(Class<T> type, int instantiation, Set<Integer> made, int id) {
    return component(type, instantiation, true, container -> {
      made.add(id);
      return null;
    });
  }

  @Test
  public void initializationMakesEagerComponentsThenDeliversQueuedEventsToTheHandlersOfTheirTypeOnTheirExecutors() {
    Set<Integer> made = new HashSet<>();
    List<String> log = new ArrayList<>();
    n container = new n(command -> {
      log.add("default executor");
      command.run();
    }, NONE, recorded(Engine.class, e.ALWAYS_EAGER, made, 1), recorded(Car.class, e.EAGER_IN_DEFAULT_APP, made, 2),
        recorded(Runnable.class, e.LAZY, made, 3));
    b.a.c.a.d subscriber = container.b(b.a.c.a.d.class).get();
    subscriber.a(String.class, event -> log.add("default handler " + event.a()));
    subscriber.a(String.class, command -> {
      log.add("own executor");
      command.run();
    }, event -> log.add("own handler " + event.a()));
    subscriber.a(Integer.class, event -> log.add("integer handler"));
    container.b(b.a.c.a.c.class).get().a(new b.a.c.a.a_2<>(String.class, "early"));
    assertTrue(log.isEmpty());

    container.a(false);
    assertEquals(Set.of(1), made);
    assertEquals(Set.of("default executor", "own executor", "default handler early", "own handler early"), new HashSet<>(log));
    assertEquals(4, log.size());
    container.a(true);
    assertEquals(Set.of(1, 2), made);
  }
}
