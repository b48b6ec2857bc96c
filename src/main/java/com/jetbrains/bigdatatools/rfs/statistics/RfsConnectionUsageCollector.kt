/*
 * Sends usage events for file-tree actions to the platform's counter event log, all under one
 * group id. Each public method builds its event data from a driver, from one file or from a list
 * of files through the data overloads, then adds its own fields and logs it. Driver types and file
 * extensions are reduced to fixed fallback values, so only white-listed values are reported.
 */
package com.jetbrains.bigdatatools.rfs.statistics

import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverBase
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.localcache.MetaInfo

/**
 * Logs the file tree's actions to the usage statistics, with driver types and file extensions as
 * the white-list rules accept them.
 */
object RfsConnectionUsageCollector {
  private const val GROUP_ID = "${RfsUsagesCollector.RFS_STATISTIC_PREFIX}.actions"

  /**
   * Drivers that are not a DriverBase have no type to report and are sent as "unknown".
   */
  private fun driverType(driver: Driver) = (driver as? DriverBase)?.driverType ?: "unknown"

  private fun extension(info: FileInfo): String {
    // For "Data.CSV" this gives "csv". For "README" or "dir." the part after the last dot is
    // empty, which gives "no_extension". An extension missing from the white-list, such as "xyz",
    // becomes "unknown".
    val ext = info.name.substringAfterLast('.', "").lowercase()
    return when {
      ext.isEmpty() -> "no_extension"
      ext in FileExtensionsWhitelistRule.acceptableExtensions -> ext
      else -> "unknown"
    }
  }

  private fun data(driver: Driver) = FeatureUsageData().addData("driver_type", driverType(driver))

  private fun data(info: FileInfo) = data(info.driver).addData("file_extension", extension(info))

  /**
   * Driver types and extensions are deduplicated while count keeps the full size, so three CSV
   * files on one driver give one type, one extension and count 3.
   */
  private fun data(infos: List<FileInfo>) = FeatureUsageData()
    .addData("connection_driver_types", infos.map { driverType(it.driver) }.distinct())
    .addData("file_extensions", infos.map { extension(it) }.distinct())
    .addData("count", infos.size)

  /**
   * The project argument is null, so events are not tied to any project.
   */
  private fun log(eventId: String, data: FeatureUsageData) = FUCounterUsageLogger.getInstance().logEvent(null, GROUP_ID, eventId, data)

  fun collectConnectionRefreshed(driver: Driver) = log("connection.refreshed", data(driver))

  fun collectTreeExpandedRows(driver: Driver, count: Int) = log("tree.expanded.rows", data(driver).addData("count", count))

  fun collectMkDirAction(driver: Driver, success: Boolean) = log("mkdir", data(driver).addData("success", success))

  fun collectRenameAction(info: FileInfo, success: Boolean) = log("rename", data(info).addData("success", success))

  fun collectMoveAction(info: FileInfo, success: Boolean) = log("move", data(info).addData("success", success))

  fun collectCopyFilePathAction(info: FileInfo) = log("copy.file.path", data(info))

  fun collectShowInFileManagerAction(info: FileInfo) = log("show.in.file.manager", data(info))

  /**
   * Success is reported as whether metadata was obtained, that is, whether meta is not null.
   */
  fun collectShowFileInfoAction(info: FileInfo, meta: MetaInfo?) = log("show.file.info", data(info).addData("success", meta != null))

  fun collectFileViewerOpened(info: FileInfo, success: Boolean) = log("file.viewer.opened", data(info).addData("success", success))

  /**
   * Only the driver type is sent for a refresh, not the file's extension.
   */
  fun collectRefreshAction(fileInfo: FileInfo) = log("refresh", data(fileInfo.driver))

  fun collectPanelRefresh(infos: List<FileInfo>, withRoots: Boolean) = log("panel.refresh", data(infos).addData("with_roots", withRoots))

  fun collectDeleteAction(infos: List<FileInfo>, errorsCount: Int) = log("delete", data(infos).addData("errors", errorsCount))

  fun collectSaveToDiskAction(infos: List<FileInfo>) = log("save.to.disk", data(infos))

  fun collectUploadFromDiskAction(driver: Driver, infos: List<FileInfo>) =
    log("upload.from.disk", data(infos).addData("target_driver_type", driverType(driver)))

  fun collectCopyPaste(destInfo: FileInfo, infos: List<FileInfo>) =
    log("copy.paste", data(infos).addData("target_driver_type", driverType(destInfo.driver)))

  fun collectDND(destInfo: FileInfo, infos: List<FileInfo>) =
    log("dnd", data(infos).addData("target_driver_type", driverType(destInfo.driver)))
}
