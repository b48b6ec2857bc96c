/*
 * Pairs memory with a virtual-core count; equality and hashing compare both fields.
 */
package com.jetbrains.hadoop.models

data class Capability(
  val memory: Int,
  val virtualCores: Int
)
