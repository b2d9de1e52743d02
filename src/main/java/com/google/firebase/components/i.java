package com.google.firebase.components;

/** Makes a component's instance from the container that holds its dependencies. */
public interface i<T> {
  T a(a_2 container);
}
