/*
 * Base for path-entry parse errors; the message shows the reason together with the rejected input.
 */
package com.jetbrains.spark.submit.model.ssh

abstract class ParseSparkPathException(val s: String, val reason: String) : Exception() {
  override val message: String?
    get() = "Cannot parse: $reason. String: $s"
}
