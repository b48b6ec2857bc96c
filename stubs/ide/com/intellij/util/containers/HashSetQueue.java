// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.containers;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.LinkedHashSet;

/** A first-in first-out queue that holds each element once. */
public class HashSetQueue<T> extends AbstractQueue<T> {
  private final LinkedHashSet<T> elements = new LinkedHashSet<>();

  public boolean offer(T t) { return elements.add(t); }

  public T poll() {
    Iterator<T> it = elements.iterator();
    if (!it.hasNext()) return null;
    T t = it.next();
    it.remove();
    return t;
  }

  public T peek() { return elements.isEmpty() ? null : elements.iterator().next(); }

  public Iterator<T> iterator() { return elements.iterator(); }

  public int size() { return elements.size(); }
}
