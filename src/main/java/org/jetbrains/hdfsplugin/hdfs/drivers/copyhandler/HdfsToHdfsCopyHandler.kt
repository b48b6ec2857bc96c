/*
 * Copies between two Hadoop file systems by running DistCp with the source driver's configuration.
 * canHandle accepts only non-overwriting copies where both drivers are HadoopFsDriver. The task
 * resolves both configurations and builds DistCp options from driver-relative paths and an
 * argument list from absolute paths. It then runs the tool through ToolRunner under the source
 * configuration's class loader. A missing configuration, a thrown exception or a nonzero exit code
 * each becomes a copy failure.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsCopyTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.rfs.driver.copyhandler.InterDriverCopyHandlerBase
import org.apache.hadoop.tools.DistCp
import org.apache.hadoop.tools.DistCpOptions
import org.apache.hadoop.util.Tool
import org.apache.hadoop.util.ToolRunner
import org.jetbrains.hdfsplugin.hdfs.drivers.HadoopFsDriver

class HdfsToHdfsCopyHandler : InterDriverCopyHandlerBase() {
  override fun canHandle(fromInfo: FileInfo, toPath: String?, toDriver: Driver, overwrite: Boolean): Boolean {
    // Overwriting copies are never accepted by this handler, whatever the drivers.
    if (overwrite)
      return false
    return fromInfo.driver is HadoopFsDriver && toDriver is HadoopFsDriver
  }

  override fun buildCopyWithoutConfirmationTask(fromInfo: FileInfo,
                                                toPath: String,
                                                toDriver: Driver,
                                                overwrite: Boolean): RemoteFsTask {
    return object : RemoteFsCopyTask(fromInfo.driver, fromInfo.path, toDriver, toPath, overwrite) {
      override fun run(indicator: ProgressIndicator) {
        // These casts depend on canHandle having accepted both drivers; any other driver type
        // throws ClassCastException here.
        val fromHdfs = fromInfo.driver as HadoopFsDriver
        val toHdfs = toDriver as HadoopFsDriver

        val fromConfig = fromHdfs.config() ?: throw failedToCopyException("Configuration for $fromHdfs is null")
        val toConfig = toHdfs.config() ?: throw failedToCopyException("Configuration for $toHdfs is null")

        val fromHdfsPath = fromHdfs.relativePath(fromInfo.path)
        val toHdfsPath = toHdfs.relativePath(toPath)

        // The options use driver-relative paths, while the argument list below uses absolute paths
        // for both ends.
        val optionsBuilder = DistCpOptions.Builder(fromHdfsPath, toHdfsPath).withOverwrite(overwrite)

        val args = arrayListOf<String>()
        if (overwrite) {
          args += "-overwrite"
        }
        args += fromHdfs.getAbsolutePath(fromInfo.path).toString()
        args += toHdfs.getAbsolutePath(toPath).toString()

        // DistCp runs with the source configuration's class loader as the context class loader
        val currentThread = Thread.currentThread()
        var oldClassLoader = currentThread.contextClassLoader
        currentThread.contextClassLoader = fromConfig.classLoader
        // Stays 0 unless the run returns another code; an exception is rethrown before the check
        // below is reached.
        var runResult = 0
        try {
          HadoopFsDriver.pacifyLogger("org.apache.hadoop.tools")
          runResult = ToolRunner.run(DistCp(fromConfig, optionsBuilder.build()) as Tool, args.toTypedArray())
        }
        catch (e: Exception) {
          throw failedToCopyException("DistCpFailed with an exception", e)
        }
        finally {
          // Restoring in finally resets the thread's loader even when DistCp throws.
          currentThread.contextClassLoader = oldClassLoader
        }

        // A nonzero exit code, for example 1, fails the copy with that code in the message.
        if (runResult != 0) {
          throw failedToCopyException("DistCp failed with code $runResult")
        }
      }
    }
  }

}
