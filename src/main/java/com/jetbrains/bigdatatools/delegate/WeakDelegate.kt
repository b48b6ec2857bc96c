/*
 * Holds one-argument callbacks only through weak references, so the list alone does not keep a
 * listener from being garbage collected; notify calls the live ones and prunes cleared entries.
 */
package com.jetbrains.bigdatatools.delegate

import java.lang.ref.WeakReference

open class WeakDelegate<T, R> {
  private val listeners = mutableListOf<WeakReference<(T) -> R>>()

  operator fun plusAssign(listener: (T) -> R) {
    listeners.add(WeakReference(listener))
  }

  operator fun minusAssign(listener: (T) -> R) {
    // Removes every reference whose referent equals the listener, duplicates included.
    listeners.removeIf { it.get() == listener }
  }

  fun notify(p: T) {
    val toRemove = mutableListOf<WeakReference<(T) -> R>>()
    // Avoid ConcurrentModificationException
    val listeners = listeners.toList()

    listeners.forEach { ref ->
      val listener = ref.get()
      if (listener == null)
        toRemove.add(ref) // Just delete this listener, it was collected.
      else
        listener(p)
    }
    // Prunes only the references found cleared during this pass.
    this.listeners.removeAll(toRemove)
  }
}
