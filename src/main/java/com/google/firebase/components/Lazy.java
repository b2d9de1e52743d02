package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Makes its instance once, on the first get, and hands that out after. */
class Lazy<T> implements Provider<T> {
  private Provider<T> provider;
  private T instance;

  Lazy(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  public synchronized T get() {
    // provider is cleared after the first call, so it runs once even if it returns null. If it
    // throws, the next get tries again.
    if (provider != null) {
      instance = provider.get();
      provider = null;
    }
    return instance;
  }
}
