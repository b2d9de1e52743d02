package com.google.firebase.components;

/** Makes its instance once, on the first get, and hands that out after. */
class v<T> implements b.a.c.b.a_2<T> {
  private b.a.c.b.a_2<T> provider;
  private T instance;

  v(b.a.c.b.a_2<T> provider) {
    this.provider = provider;
  }

  @Override
  public synchronized T get() {
    if (provider != null) {
      instance = provider.get();
      provider = null;
    }
    return instance;
  }
}
