package com.google.firebase.components;

import java.util.Set;

/** A container of components: hands out providers by the interface they provide. */
public abstract class a_2 {
  /** The provider of the value component for the interface, or null. */
  public abstract <T> b.a.c.b.a_2<T> b(Class<T> anInterface);

  /** The provider of the set of the set components for the interface. */
  public abstract <T> b.a.c.b.a_2<Set<T>> c(Class<T> anInterface);
}
