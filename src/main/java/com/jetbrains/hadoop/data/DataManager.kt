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
   * One ResourceManagerService per connection, created on first use and reused; lookup relies on
   * ConnectionData equality.
   */
  private val rms = HashMap<ConnectionData, ResourceManagerService>()
  private val autoUpdater = AutoupdaterManager.getInstance("HadoopMonitoringConnections", HadoopSettings.getInstance())
  /**
   * Each model is built once and cached; later calls return it whatever connectionData they pass,
   * so the first connection used keeps feeding it.
   */
  private var applications: DataModel<AppInfo>? = null
  private var nodes: DataModel<NodeInfo>? = null
  private var clusterMetrics: DataModelList? = null
  private var clusterInfo: DataModelList? = null

  fun getClusterMetricsInfo(connectionData: HadoopConnectionData) : DataModelList {
    clusterMetrics?.let {
      return it
    }
    clusterMetrics = DataModelList()
    // The controller is not kept; its alarm is tied to the project, so polling stops when the
    // project is disposed.
    DataControllerObject(project, {getResourceManager(connectionData).clusterMetricsInfo()}, clusterMetrics!!)
      .scheduleIncrementalReload()
    return clusterMetrics!!
  }

  fun getClusterInfo(connectionData: HadoopConnectionData) : DataModelList {
    clusterInfo?.let {
      return it
    }
    clusterInfo = DataModelList()
    DataControllerObject(project, {getResourceManager(connectionData).clusterInfo()}, clusterInfo!!)
      .scheduleIncrementalReload()
    return clusterInfo!!
  }

  fun getApplicationsModel(connectionData: HadoopConnectionData): DataModel<AppInfo> {
    applications?.let {
      return it
    }
    // The model is assigned before the controller's constructor performs the first load into it.
    applications = DataModel()
    DataControllerList(project, {getResourceManager(connectionData).apps()}, applications!!)
      .scheduleIncrementalReload()
    return applications!!
  }

  fun getNodesModel(connectionData: HadoopConnectionData): DataModel<NodeInfo> {
    nodes?.let {
      return it
    }
    nodes = DataModel()
    DataControllerList(project, {getResourceManager(connectionData).nodes()}, nodes!!)
      .scheduleIncrementalReload()
    return nodes!!
  }

  /**
   * Returns a new list on every call, kept in step with the shared applications model through a
   * listener.
   */
  fun getApplicationModel(connectionData: HadoopConnectionData, applicationId: String): DataModelList {
    val res = DataModelList()
    ApplicationListDataController(applicationId, getApplicationsModel(connectionData), res)

    return res
  }

  private fun getResourceManager(connectionData: HadoopConnectionData): ResourceManagerService {
    return rms.getOrPut(connectionData, {ResourceManagerServiceFactory.create(connectionData)})
  }

  companion object {
    fun getInstance(project: Project): DataManager = project.getComponent(DataManager::class.java)
  }
}
