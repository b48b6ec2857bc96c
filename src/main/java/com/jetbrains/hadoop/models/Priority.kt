/*
 * Wraps one integer priority value as an immutable data class.
 */
package com.jetbrains.hadoop.models

data class Priority(val priority: Int)
