/*
 * Base for connections that can produce a remote file system driver, with a companion that caches
 * drivers per project. getDrivers builds the cache lazily from every enabled provider in the
 * project settings. Listeners then patch it through the instance methods addDriver, removeDriver
 * and modifyDriver as connections change. createDriver wraps the subclass's createDriverImpl, so
 * that an exception or a null result yields a BrokenDriver instead.
 */
package com.jetbrains.bigdatatools.rfs.settings

import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.rfs.driver.BrokenDriver
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import com.jetbrains.bigdatatools.util.InternalFeature

import javax.swing.Icon

abstract class RemoteFsDriverProvider(name: String = "") : ConnectionData(name = name) {

  companion object {
    /**
     * A missing key means the list was not built yet; a present empty list means it was built and
     * holds no driver.
     */
    private val drivers = mutableMapOf<Project, List<Driver>>()
    private val lock = Any()
    private val logger = Logger.getInstance(RemoteFsDriverProvider::class.java)

    fun getDisabledDriversData(project: Project): List<RemoteFsDriverProvider> {
      return ConnectionSettingsService.getInstance(project).connections
        .filterIsInstance<RemoteFsDriverProvider>()
        .filter { !it.isEnabled }
    }

    /**
     * Flattens only projects whose lists already exist; it never triggers building one.
     */
    fun getAllDrivers(): List<Driver> {
      return drivers.values.flatten()
    }

    fun getDriverById(project: Project, connectionId: String): Driver? {
      return getDrivers(project).firstOrNull { it.externalId == connectionId }
    }

    /**
     * The first call for a project builds its list under the lock; later calls return the stored
     * list.
     */
    fun getDrivers(project: Project): List<Driver> = synchronized(lock) {
      drivers[project] ?: run {
        resetDrivers(project)
        drivers[project] ?: emptyList()
      }
    }

    /**
     * Any drivers already stored are disposed before the list is rebuilt from current settings.
     */
    private fun resetDrivers(project: Project) {
      drivers[project]?.forEach { Disposer.dispose(it) }
      val allDrivers = ConnectionSettingsService.getInstance(project).connections
        .filterIsInstance<RemoteFsDriverProvider>()
        .filter { it.isEnabled }.map { it.createDriver(project) }

      // Example: with three enabled providers, one of which yields an InternalFeature driver, the
      // list holds two when internal features are unavailable.
      drivers[project] = if (BdIdeRegistryUtil.isInternalFeaturesAvailable()) allDrivers else allDrivers.filter { it !is InternalFeature }
    }

    private fun addDriver(project: Project, driver: Driver) {
      val current = drivers[project]
      if (current == null) {
        // Not built yet: getDrivers will load this connection together with the others.
        Disposer.dispose(driver)
        return
      }
      // The new driver is prepended, so id lookups with find or firstOrNull reach it before an
      // older entry with the same id.
      drivers[project] = listOf(driver) + current
    }

    private fun removeDriver(project: Project, id: String) {
      // Only the first driver with the matching id is disposed and dropped; no match, or no list,
      // leaves the map untouched.
      val currentDrivers = drivers[project]?.toList() ?: emptyList()
      currentDrivers.find { it.externalId == id }?.let {
        Disposer.dispose(it)
        drivers[project] = currentDrivers - it
      }
    }
  }

  /**
   * Only Exception is caught; a BrokenDriver built from name, innerId and the icon stands in for a
   * failed or null driver.
   */
  open fun createDriver(project: Project, safe: Boolean = true): Driver {
    try {
      createDriverImpl(project, safe)?.let { return it }
    }
    catch (e: Exception) {
      logger.warn("Cannot create driver for connection '$name'", e)
      // fall back to a broken driver below
    }
    return BrokenDriver(name, innerId, getIcon())
  }

  abstract fun createDriverImpl(project: Project, safe: Boolean = true): Driver?
  abstract override fun getIcon(): Icon

  /**
   * By default the statistics data is returned unchanged.
   */
  open fun addDriverSpecificStatistics(data: FeatureUsageData) = data

  open fun rfsDriverType(): String? = null

  fun addDriver(project: Project) {
    addDriver(project, createDriver(project, true))
  }

  /**
   * Reads the map without building it, so this is null before getDrivers has run for the project,
   * as well as when disabled or unmatched.
   */
  fun getDriver(project: Project) = if (!isEnabled) null else drivers[project]?.find { it.externalId == innerId }

  fun removeDriver(project: Project) {
    removeDriver(project, innerId)
  }

  fun modifyDriver(project: Project) {
    // The old driver is disposed before the replacement is created from current settings; a
    // disabled connection gets none.
    removeDriver(project, innerId)
    if (isEnabled) addDriver(project)
  }
}
