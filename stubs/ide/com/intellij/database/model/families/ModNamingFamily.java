// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.model.families;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** Named children of a model element; children marked sync-pending and not asked for again are removed. */
public class ModNamingFamily<E> {
  private final List<E> children = new ArrayList<>();
  private final Set<E> pending = new HashSet<>();
  private final Function<String, E> factory;
  private final Function<E, String> naming;

  public ModNamingFamily(Function<String, E> factory, Function<E, String> naming) {
    this.factory = factory;
    this.naming = naming;
  }

  public E createOrGet(String name) {
    for (E e : children) if (naming.apply(e).equals(name)) { pending.remove(e); return e; }
    E e = factory.apply(name);
    children.add(e);
    return e;
  }

  public void markChildrenAsSyncPending() { pending.addAll(children); }

  public void removeSyncPendingChildren() { children.removeAll(pending); pending.clear(); }

  public void sort() { children.sort(Comparator.comparing(naming)); }

  public void clear() { children.clear(); pending.clear(); }

  public List<E> toList() { return new ArrayList<>(children); }
}
