/*
 * Callback that receives the panel's new content visibility.
 */
package com.jetbrains.bigdatatools.ui

interface ExpandListener {
  fun expand(value: Boolean)
}
