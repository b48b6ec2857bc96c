/*
 * Holds two-argument callbacks strongly; notify calls each in insertion order and discards their
 * results.
 */
package com.jetbrains.bigdatatools.delegate

open class Delegate2<T1, T2, R> {
  private val listeners = mutableListOf<(T1, T2) -> R>()

  operator fun plusAssign(listener: (T1, T2) -> R) {
    listeners.add(listener)
  }

  /**
   * Drops only the first equal entry.
   */
  operator fun minusAssign(listener: (T1, T2) -> R) {
    listeners.remove(listener)
  }

  fun notify(p1: T1, p2: T2) {
    listeners.forEach { listener -> listener.let { it(p1, p2) } }
  }
}
