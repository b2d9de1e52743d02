package com.google.firebase.components;

/** Thrown when a required dependency is provided by no component. */
public class w extends RuntimeException {
  public w(String message) {
    super(message);
  }
}
