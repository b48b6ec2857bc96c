/*
 * Checks a path against the files that the project's remote file-system drivers report. Each
 * driver turns the path into a pattern string. The matching FileInfo lists are then flattened and
 * passed to the supplied check. Subclasses change only how the pattern string is chosen.
 */
package org.jetbrains.hdfsplugin.highlight.condition

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider

open class DriverPathCondition(private val check: (List<FileInfo>) -> CheckResult) :
  PathCondition {

  override fun checkPath(path: HdfsPath, project: Project): CheckResult {
    val pathMatchingFileInfos = getFileInfos(path, project)
    // This is empty only when no driver produced a pattern; drivers that match nothing still send
    // an empty list to check.
    return if (pathMatchingFileInfos.isEmpty())
      Ok
    else
      check(pathMatchingFileInfos.flatten())
  }

  private fun getFileInfos(path: HdfsPath, project: Project): List<List<FileInfo>> {
    val drivers = RemoteFsDriverProvider.getDrivers(project)
    val result = drivers.mapNotNull { driver ->
      getPathString(path, driver)?.let { driver.getWildcardFiles(it) }
    }
    return result
  }

  /**
   * Only fully constant paths give a pattern; any variable element returns null, so that driver is
   * skipped.
   */
  protected open fun getPathString(path: HdfsPath, driver: Driver): String? {
    return if (path.isConstantPath)
      path.constHeader
    else null
  }
}
