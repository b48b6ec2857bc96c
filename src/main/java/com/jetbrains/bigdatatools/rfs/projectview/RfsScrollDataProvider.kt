/*
 * A data provider that answers only the help id key, with a fixed help topic id, and returns null
 * otherwise.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.PlatformDataKeys

object RfsScrollDataProvider : DataProvider {
  override fun getData(dataId: String): String? {
    return when {
      PlatformDataKeys.HELP_ID.`is`(dataId) -> "big.data.tools.overview"
      else -> null
    }
  }
}
