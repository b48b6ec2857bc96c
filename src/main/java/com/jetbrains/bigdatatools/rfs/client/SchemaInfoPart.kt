/*
 * Describes one displayed schema-info entry, which has no children by default.
 */
package com.jetbrains.bigdatatools.rfs.client

import javax.swing.Icon

interface SchemaInfoPart {
  val text: String

  val icon: Icon?

  val onClick: (() -> Unit)?

  fun hasChildren(): Boolean = false
  val children: List<SchemaInfoPart>
    get() = emptyList()
}
