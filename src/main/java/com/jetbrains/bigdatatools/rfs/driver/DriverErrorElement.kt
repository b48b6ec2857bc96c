/*
 * Pairs an error value of any type with a description string.
 */
package com.jetbrains.bigdatatools.rfs.driver

abstract class DriverErrorElement<E>(val error: E) {
  abstract val description: String
}
