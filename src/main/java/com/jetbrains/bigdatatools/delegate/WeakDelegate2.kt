/*
 * Two-argument form of the weak listener list: callbacks are held weakly, notify passes both
 * values to each surviving one, and cleared references are pruned afterward.
 */
package com.jetbrains.bigdatatools.delegate

import java.lang.ref.WeakReference

open class WeakDelegate2<T1, T2, R> {
  private val listeners = mutableListOf<WeakReference<(T1, T2) -> R>>()

  operator fun plusAssign(listener: (T1, T2) -> R) {
    listeners.add(WeakReference(listener))
  }

  operator fun minusAssign(listener: (T1, T2) -> R) {
    listeners.removeIf { it.get() == listener }
  }

  fun notify(p1: T1, p2: T2) {
    val toRemove = mutableListOf<WeakReference<(T1, T2) -> R>>()
    // Avoid ConcurrentModificationException
    val listeners = listeners.toList()

    listeners.forEach { ref ->
      val listener = ref.get()
      if (listener == null)
        toRemove.add(ref) // Just delete this listener, it was collected.
      else
        listener(p1, p2)
    }
    // Removal runs on the live list after the loop, so listeners added during the pass are kept.
    this.listeners.removeAll(toRemove)
  }
}
