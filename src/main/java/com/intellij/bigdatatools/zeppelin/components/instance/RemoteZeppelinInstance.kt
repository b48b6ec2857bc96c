/*
 * Binds one remote server configuration to a project and adds a remote note container for each
 * opened notebook file it is handed. It takes the shared connections for that configuration and
 * wires the container manager and a statistics listener onto the root connection. Each interpreter
 * bindings update triggers a blocking fetch of all interpreter settings, which are reported to the
 * usage collector. destroy runs the base teardown, detaches the statistics listener, and disposes
 * the module service, marker resolver and connection manager.
 */
package com.intellij.bigdatatools.zeppelin.components.instance

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinNoRightsException
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinMarkerResolveContributor
import com.intellij.bigdatatools.zeppelin.components.containers.ZeppelinRemoteNoteContainer
import com.intellij.bigdatatools.zeppelin.components.instance.service.InstanceModuleService
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.statistics.ZeppelinInterpreterUsageCollector
import com.intellij.bigdatatools.zeppelin.statistics.getContext
import com.intellij.bigdatatools.zeppelin.ztools.ZtoolsInstanceController
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

class RemoteZeppelinInstance(project: Project,
                             config: RemoteConfig) : ZeppelinInstance(project) {
  companion object {
    private val logger = Logger.getInstance(this::class.java)
  }

  private val connectionManager = ZeppelinConnectionManager.getInstance(project, config)
  val connection = connectionManager.rootConnection
  private val cachedConnection = connectionManager.cachedInstanceConnection
  /**
   * Read through the root connection on each access rather than kept from the constructor
   * argument.
   */
  val config
    get() = connection.remoteConfig

  private val instanceModuleService = InstanceModuleService(project, cachedConnection)

  private val instanceMarkerResolver = ZeppelinMarkerResolveContributor(connection, null)

  /**
   * Here `config` is the constructor parameter, so whether the controller exists is decided once
   * at construction.
   */
  val ztoolsController = if (config.enableIntellijIntegration && BdIdeRegistryUtil.isInternalFeaturesAvailable())
    ZtoolsInstanceController(project, cachedConnection) else null

  fun projectClosed() {
    destroy()
  }

  init {
    // From here on the container manager receives connection events, and the config id ties its
    // containers to this server.
    connection.addListener(containerManager)
    containerManager.setConfigId(connection.remoteConfig.id)
  }

  override fun addFileIfNeed(file: NotebookVirtualFile) {
    // Files that already have a container or have no open editor are skipped, so repeated calls
    // add at most one container per file.
    if (containerManager.findContainerByFile(file) != null) return
    val editor = getEditorByFile(file) ?: return
    containerManager.addContainer(ZeppelinRemoteNoteContainer(editor, project, this.config))
  }

  fun isResponsible(file: VirtualFile): Boolean {
    // A file without a config id is never claimed; otherwise it belongs here only when its id
    // matches this configuration.
    return (ZeppelinFileUtil.getConfigId(file) ?: return false) == config.id
  }

  override fun destroy() {
    super.destroy()
    connection.removeListener(statisticListener)
    Disposer.dispose(instanceModuleService)
    Disposer.dispose(instanceMarkerResolver)
    Disposer.dispose(connectionManager)
  }

  override fun connect(): Boolean {
    return true
  }

  fun getModule() = instanceModuleService.module

  private fun collectInterpreterStatistic() {
    try {
      // A no-rights failure is reported as its own statistic, and any other throwable is only
      // logged, so the listener never propagates an exception.
      val interpreters = connection.api.getAllInterpretersSettingsSync()
      ZeppelinInterpreterUsageCollector.collectInterpreterSettings(project, connection.getContext(), interpreters)
    }
    catch (e: ZeppelinNoRightsException) {
      ZeppelinInterpreterUsageCollector.noInterpreterRights(project, connection.getContext())
    }
    catch (t: Throwable) {
      logger.warn("Interpreters usage statistic exception", t)
    }
  }

  private val statisticListener = object: ZeppelinConnectionListener {
    override fun updateInterpreterBindings(bindings: List<Interpreter>) {
      collectInterpreterStatistic()
    }

  }

  // Registered after the listener above has been initialized
  init {
    connection.addListener(statisticListener)
  }
}
