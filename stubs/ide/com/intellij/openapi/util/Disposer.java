// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
  private static final Set<Disposable> disposed = Collections.newSetFromMap(new WeakHashMap<>());

  public static synchronized void register(Disposable parent, Disposable child) {
    // A child of an already disposed parent is disposed at once in this stub, where the platform's
    // register throws.
    if (disposed.contains(parent)) { dispose(child); return; }
    children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
  }

  public static Disposable newDisposable() { return () -> { }; }

  public static void dispose(Disposable d) {
    List<Disposable> kids;
    synchronized (Disposer.class) {
      if (!disposed.add(d)) return;
      kids = children.remove(d);
      for (List<Disposable> l : children.values()) l.remove(d);
    }
    if (kids != null) for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
    d.dispose();
  }
}
