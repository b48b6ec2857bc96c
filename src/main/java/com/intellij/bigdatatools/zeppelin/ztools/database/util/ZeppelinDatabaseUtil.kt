/*
 * Registers project data sources for Zeppelin remote configs and removes them again.
 * initDataSource reuses a data source with the same name; otherwise it gets a driver through
 * getDriver. getDriver looks the driver up by class, or creates one and downloads its jar onto the
 * classpath. The cleanup methods find Zeppelin data sources by URL prefix, and driverManager is
 * shared by every method.
 */
package com.intellij.bigdatatools.zeppelin.ztools.database.util

import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinConnectionConfigs
import com.intellij.database.dataSource.DatabaseDriver
import com.intellij.database.dataSource.DatabaseDriverImpl
import com.intellij.database.dataSource.DatabaseDriverManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.LocalDataSourceManager
import com.intellij.openapi.project.Project
import com.intellij.util.download.DownloadableFileService
import com.intellij.util.ui.classpath.SingleRootClasspathElement
import java.io.File

object ZeppelinDatabaseUtil {
  private val driverName = "Apache Zeppelin"
  /**
   * Lookup key in getDriver, so a driver already registered under this class is reused instead of
   * downloaded again.
   */
  private val driverClass = "com.dbschema.ZeppelinSparkJdbcDriver"
  /**
   * Fetched once when the object is first used.
   */
  private val driverManager = DatabaseDriverManager.getInstance()

  fun initDataSource(project: Project, config: RemoteConfig): LocalDataSource {
    val name = config.nameWithAddress
    val dataSourceManager = LocalDataSourceManager.getInstance(project)
    // An exact name match wins, so a second call with the same config returns the first instance
    // without touching any driver.
    val foundDataSource = dataSourceManager.dataSources.find { it.name == name }
    if (foundDataSource != null) return foundDataSource
    return getDriver()
      .createDataSource(name)
      .apply {
        authProviderId = "no-auth"
        // The config id stored here is what clearObsoleteDataSources compares against enabled
        // config ids.
        url = config.id
        dataSourceManager.addDataSource(this)
      }
  }

  private fun getDriver(): DatabaseDriver {
    driverManager.getDriver(driverClass)?.let {
      return it
    }

    return createZeppelinDriver()
  }

  private fun createZeppelinDriver(): DatabaseDriverImpl {
    // The cast gives access to additionalClasspathElements, which is set below.
    val driver = driverManager.createDriver(driverName, driverClass, null) as DatabaseDriverImpl

    // Prepare Download
    val description = DownloadableFileService.getInstance().createFileDescription(
      "https://repo.example/big-data-ide/com/example/bigdatatools/zeppelin-jdbc/0.1/zeppelin-jdbc-0.1.jar",
      "zeppelin-jdbc")
    val fileDownloader = DownloadableFileService.getInstance().createDownloader(listOf(description), "Zeppelin JDBC Driver")
    // Resolves to <download path>/Zeppelin/0.1.
    val toDirectory = File(File(DatabaseDriverImpl.getDownloadPath(), "Zeppelin"), "0.1")
    val downloadResults = fileDownloader.download(toDirectory)
    // Update additionalClasspathElements
    downloadResults.firstOrNull()?.first?.let {
      driver.additionalClasspathElements = listOf(SingleRootClasspathElement("file://${it.absolutePath}"))
      driverManager.updateDriver(driver)
    } ?: error("Zeppelin Driver cannot be downloaded")
    return driver
  }

  fun clearObsoleteDataSources(project: Project) {
    // Remove obsolete DataSources
    val dataSourceManager = LocalDataSourceManager.getInstance(project)
    val zepDataSources = getZeppelinDataSources(dataSourceManager)
    val currentIds = ZeppelinConnectionConfigs.getEnabledConfigs(project).map { it.id }
    // For example, with sources whose URLs are A and B and enabled ids [A], only B is removed.
    // With no enabled configs, all are removed, so disabled configs count as obsolete.
    zepDataSources
      .filter { it.url !in currentIds }
      .forEach { dataSourceManager.removeDataSource(it) }
  }

  fun removeAllZeppelinDataSources(project: Project) {
    // Remove DataSources
    val dataSourceManager = LocalDataSourceManager.getInstance(project)
    // Removes every matching source whatever the configs say.
    getZeppelinDataSources(dataSourceManager).forEach { dataSourceManager.removeDataSource(it) }
  }

  private fun getZeppelinDataSources(dataSourceManager: LocalDataSourceManager): List<LocalDataSource> =
    dataSourceManager.dataSources.filter { it.url?.startsWith("Zeppelin") == true }
}
