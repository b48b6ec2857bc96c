// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

public class Key<T> {
  private final String name;

  public Key(String name) { this.name = name; }

  public static <T> Key<T> create(String name) { return new Key<>(name); }

  public T get(UserDataHolder holder) { return holder == null ? null : holder.getUserData(this); }

  @Override
  public String toString() { return name; }
}
