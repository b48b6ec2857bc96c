/*
 * Extension point for providers that supply schema-info entries for a file. getSuitable asks the
 * registered providers, in extension order, whether they have meta info for the file. It returns
 * the first that does, or null if none does. Providers marked InternalFeature are left out unless
 * internal features are available.
 */
package com.jetbrains.bigdatatools.rfs.client

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import com.jetbrains.bigdatatools.util.InternalFeature

abstract class FileMetaInfoProvider {
  abstract fun hasMetaInfo(fileInfo: FileInfo): Boolean

  abstract fun getMetaInfos(fileInfo: FileInfo): Collection<SchemaInfoPart>

  companion object {
    private val EP_NAME: ExtensionPointName<FileMetaInfoProvider> = ExtensionPointName.create("com.intellij.bigdatatools.rfs.fileMetaInfoProvider")

    private fun getAll(project: Project?): Array<FileMetaInfoProvider> {
      return if (BdIdeRegistryUtil.isInternalFeaturesAvailable())
        EP_NAME.getExtensions(project)
      else
        EP_NAME.getExtensions(project).filter { it !is InternalFeature }.toTypedArray()
    }

    fun getSuitable(info: FileInfo, project: Project?): FileMetaInfoProvider? {
      val all = getAll(project)
      for (provider in all) {
        if (provider.hasMetaInfo(info)) {
          return provider
        }
      }
      return null
    }
  }
}
