package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

/** A container of components: hands out providers by the interface they provide. */
public abstract class AbstractComponentContainer {
  /** The provider of the value component for the interface, or null. */
  public abstract <T> Provider<T> getProvider(Class<T> anInterface);

  /** The provider of the set of the set components for the interface. */
  public abstract <T> Provider<Set<T>> setOfProvider(Class<T> anInterface);
}
