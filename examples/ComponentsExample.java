import com.google.firebase.components.e;
import com.google.firebase.components.j;
import com.google.firebase.components.n;
import com.google.firebase.components.q;

import java.util.List;
import java.util.Set;

/** The component runtime: a registrar of two components, one depending on the other, and an event. */
public class ComponentsExample {
  interface Greeter {
    String greet(String name);
  }

  interface Welcome {
    String text();
  }

  public static void main(String[] args) {
    j registrar = () -> List.of(
        new e<Greeter>(Set.of(Greeter.class), Set.of(), container -> name -> "Hello, " + name, e.LAZY, true),
        new e<Welcome>(Set.of(Welcome.class), Set.of(new q(Greeter.class, true)),
            container -> () -> container.b(Greeter.class).get().greet("confettti"), e.LAZY, true));
    n runtime = new n(Runnable::run, List.of(registrar));
    runtime.a(true);
    System.out.println(runtime.b(Welcome.class).get().text());

    runtime.b(b.a.c.a.d.class).get().a(String.class, event -> System.out.println("Received: " + event.a()));
    runtime.b(b.a.c.a.c.class).get().a(new b.a.c.a.a_2<>(String.class, "a new deal"));
  }
}
