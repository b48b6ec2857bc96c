/*
 * A schema-info entry reporting a read failure: the message behind a fixed prefix, the error icon,
 * and no click action.
 */
package com.jetbrains.bigdatatools.rfs.client

import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import javax.swing.Icon

class ErrorInSchemaInfoPart(private val errorMessage: String) : SchemaInfoPart {
  override val text: String
    get() = "Error reading schema: $errorMessage"

  override val icon: Icon?
    get() = RfsIcons.ERROR_ICON

  override val onClick: (() -> Unit)?
    get() = null
}
