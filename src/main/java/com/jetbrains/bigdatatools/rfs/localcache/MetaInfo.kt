/*
 * Metadata of a downloaded file: its schema parts and a printable summary.
 */
package com.jetbrains.bigdatatools.rfs.localcache

import com.jetbrains.bigdatatools.rfs.client.SchemaInfoPart

interface MetaInfo {
  val scheme: Collection<SchemaInfoPart>
  fun prettyPrint(): String
}
