/*
 * Plain SchemaInfoPart that stores the text, icon and click action as given.
 */
package com.jetbrains.bigdatatools.rfs.client

import javax.swing.Icon

open class SimpleSchemaInfoPart(override val text: String, override val icon: Icon?, override val onClick: (() -> Unit)?) : SchemaInfoPart
