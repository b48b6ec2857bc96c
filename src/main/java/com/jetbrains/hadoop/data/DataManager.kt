/*
 * Per-project cache of live Hadoop data models, with one model of each kind per connection, keyed
 * by innerId. Every getter returns the cached model if there is one. Otherwise it stores a new
 * model and attaches a controller whose constructor does the first load. The controller then
 * reloads through the shared autoUpdater. REST calls go through a ResourceManagerService created
 * lazily for each connection.
 */
package com.jetbrains.hadoop.data

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.connection.updater.AutoupdaterManager
import com.jetbrains.bigdatatools.data.DataModelList
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.hadoop.models.AppInfo
import com.jetbrains.hadoop.models.NodeInfo
import com.jetbrains.hadoop.rest.resourcemanager.ResourceManagerService
import com.jetbrains.hadoop.rest.resourcemanager.ResourceManagerServiceFactory
import com.jetbrains.hadoop.settings.HadoopConnectionData
import com.jetbrains.hadoop.settings.HadoopSettings

class DataManager(private val project: Project) {
  /**
   * Keyed by the ConnectionData object itself, whereas the model maps use innerId.
   */
  private val rms = HashMap<ConnectionData, ResourceManagerService>()
  /**
   * One updater serves every controller this manager creates.
   */
  val autoUpdater = AutoupdaterManager.getInstance("HadoopMonitoringConnections", HadoopSettings.instance)
  /**
   * Each model is built once per connection (by its innerId) and cached.
   */
  private val applications = HashMap<String, DataModel<AppInfo>>()
  private val nodes = HashMap<String, DataModel<NodeInfo>>()
  /**
   * These single-element models each receive one object per load, or null when a load fails.
   */
  private val clusterMetrics = HashMap<String, DataModelList>()
  private val clusterInfo = HashMap<String, DataModelList>()

  fun getClusterMetricsInfo(connectionData: HadoopConnectionData) : DataModelList {
    clusterMetrics[connectionData.innerId]?.let {
      return it
    }
    val model = DataModelList()
    clusterMetrics[connectionData.innerId] = model
    // The controller is not kept; its updater is tied to the project, so polling stops when the
    // project is disposed.
    DataControllerObject(project, {getResourceManager(connectionData).clusterMetricsInfo()}, model)
      .scheduleIncrementalReload(autoUpdater)
    return model
  }

  fun getClusterInfo(connectionData: HadoopConnectionData) : DataModelList {
    clusterInfo[connectionData.innerId]?.let {
      return it
    }
    val model = DataModelList()
    clusterInfo[connectionData.innerId] = model
    DataControllerObject(project, {getResourceManager(connectionData).clusterInfo()}, model)
      .scheduleIncrementalReload(autoUpdater)
    return model
  }

  fun getApplicationsModel(connectionData: HadoopConnectionData): DataModel<AppInfo> {
    applications[connectionData.innerId]?.let {
      return it
    }
    // The model is stored before the controller's constructor performs the first load into it.
    val model = DataModel<AppInfo>()
    applications[connectionData.innerId] = model
    DataControllerList(project, {getResourceManager(connectionData).apps()}, model)
      .scheduleIncrementalReload(autoUpdater)
    return model
  }

  fun getNodesModel(connectionData: HadoopConnectionData): DataModel<NodeInfo> {
    nodes[connectionData.innerId]?.let {
      return it
    }
    val model = DataModel<NodeInfo>()
    nodes[connectionData.innerId] = model
    DataControllerList(project, {getResourceManager(connectionData).nodes()}, model)
      .scheduleIncrementalReload(autoUpdater)
    return model
  }

  /**
   * Not cached, so each call returns a new model. The controller registers itself as a listener on
   * the cached applications model, which keeps referencing it.
   */
  fun getApplicationModel(connectionData: HadoopConnectionData, applicationId: String): DataModelList {
    val res = DataModelList()
    ApplicationListDataController(applicationId, getApplicationsModel(connectionData), res)

    return res
  }

  /**
   * The load lambdas call this on every reload. The first call creates the service and later calls
   * reuse it.
   */
  private fun getResourceManager(connectionData: HadoopConnectionData): ResourceManagerService {
    return rms.getOrPut(connectionData, {ResourceManagerServiceFactory.create(connectionData)})
  }

  companion object {
    /**
     * Returns the DataManager registered as a component of the project.
     */
    fun getInstance(project: Project): DataManager = project.getComponent(DataManager::class.java)
  }
}
