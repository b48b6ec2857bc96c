// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

public class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(A first, B second) { this.first = first; this.second = second; }

  public static <A, B> Pair<A, B> create(A first, B second) { return new Pair<>(first, second); }

  public A getFirst() { return first; }

  public B getSecond() { return second; }
}
