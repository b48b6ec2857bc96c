/*
 * Holds a fixed text and schema, and returns that text unchanged when asked for a pretty-printed
 * form.
 */
package com.jetbrains.bigdatatools.rfs.localcache

import com.jetbrains.bigdatatools.rfs.client.SchemaInfoPart

open class SimpleMetaInfo(private val data: String, scheme: Collection<SchemaInfoPart>) : MetaInfo {
  override val scheme: Collection<SchemaInfoPart> = scheme
  override fun prettyPrint(): String = data
}
