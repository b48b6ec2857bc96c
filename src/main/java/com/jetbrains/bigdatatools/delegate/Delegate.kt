/*
 * Holds one-argument callbacks strongly and calls each, in insertion order, on notify.
 */
package com.jetbrains.bigdatatools.delegate

open class Delegate<T, R> {
  private val listeners = mutableListOf<(T) -> R>()

  operator fun plusAssign(listener: (T) -> R) {
    listeners.add(listener)
  }

  /**
   * Removes only the first equal entry.
   */
  operator fun minusAssign(listener: (T) -> R) {
    listeners.remove(listener)
  }

  fun notify(p: T) {
    listeners.forEach { listener -> listener.let { it(p) } }
  }
}
