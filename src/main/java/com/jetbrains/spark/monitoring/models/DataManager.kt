/*
 * Caches one listening model per DataId, creates it on first request and ties its disposal to the
 * project. Models that fetch from Spark are built through getOrLoad, which attaches an updater.
 * Each run of that updater resolves the connection and calls the matching ServerConnector method
 * with a processor, and ListProcessor then pushes the result into the model on the event thread.
 * Derived models, such as filtered stages and task summaries, are built over another cached model
 * through getOrCreate and get no updater of their own. Disposing a model removes it from the map,
 * so the next request rebuilds it.
 */
package com.jetbrains.spark.monitoring.models

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.bigdatatools.connection.updater.AutoupdaterManager
import com.jetbrains.bigdatatools.data.RemoteInfo
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService
import com.jetbrains.bigdatatools.util.invokeLater
import com.jetbrains.spark.monitoring.InfoManager
import com.jetbrains.spark.monitoring.connection.EnvironmentRequestProcessor
import com.jetbrains.spark.monitoring.connection.ServerConnector
import com.jetbrains.spark.monitoring.connection.ServerRequestFail
import com.jetbrains.spark.monitoring.connection.ServerRequestListSuccess
import com.jetbrains.spark.monitoring.connection.ServerRequestProcessor
import com.jetbrains.spark.monitoring.connection.ServerRequestResult
import com.jetbrains.spark.monitoring.connection.ServerRequestSuccess
import com.jetbrains.spark.monitoring.data.ApplicationInfo
import com.jetbrains.spark.monitoring.data.ExecutorInfo
import com.jetbrains.spark.monitoring.data.JobInfo
import com.jetbrains.spark.monitoring.data.Metric
import com.jetbrains.spark.monitoring.data.SqlInfo
import com.jetbrains.spark.monitoring.data.StageInfo
import com.jetbrains.spark.monitoring.data.StorageInfo
import com.jetbrains.spark.monitoring.data.TaskInfo
import com.jetbrains.spark.monitoring.settings.BasicTableViewSettings
import com.jetbrains.spark.monitoring.settings.SparkConnectionData
import com.jetbrains.spark.monitoring.settings.SparkMonitoringSettingsIds

/**
 * Holds one model per DataId. A model that fetches from Spark gets an updater: it reloads while the model has listeners, at
 * the settings' interval.
 */
class DataManager {
  /**
   * The keys are data classes compared by value, so two requests with the same arguments share one
   * model.
   */
  private val models = HashMap<DataId, ListeningDataModel>()

  companion object {
    // One instance serves every project, so this map holds models of all projects, each registered
    // for disposal with its own project.
    private val instance = DataManager()
    fun getInstance(): DataManager = instance

    // Created on first use, so the settings instance is only read when the first loading model is
    // built.
    val autoupdaterManager: AutoupdaterManager by lazy {
      AutoupdaterManager.getInstance(SparkMonitoringSettingsIds.GROUP_ID, BasicTableViewSettings.getInstance())
    }
  }

  fun getApplicationsModel(project: Project, connectionId: String): DataModel<ApplicationInfo> =
    getOrLoad(project, ApplicationsDataId(connectionId), ::ApplicationsData) { connector, model -> connector.applications(ListProcessor(model)) }

  fun getJobsModel(project: Project, connectionId: String, applicationId: String): DataModel<JobInfo> =
    getOrLoad(project, JobsDataId(connectionId, applicationId), ::JobsData) { connector, model ->
      connector.jobs(applicationId, ListProcessor(model))
    }

  /**
   * With stageIds, the stages of the application that have these ids (a job's stages), kept in step with all its stages.
   */
  fun getStagesModel(project: Project, connectionId: String, applicationId: String, stageIds: List<String>? = null): DataModel<StageInfo> {
    val id = StagesDataId(connectionId, applicationId, stageIds)
    // The filtered model is cached under its own id, which includes stageIds. It wraps the full
    // stages model, obtained by the recursive call with stageIds null, so only the full list is
    // fetched from the server. For example, ids ["1", "3"] keep only the stages whose id reads 1
    // or 3.
    if (stageIds != null) {
      return getOrCreate(project, id) {
        FilteredDataModel(stageIds, getStagesModel(project, connectionId, applicationId), StageInfo::class)
      }
    }
    return getOrLoad(project, id, { DataModel(StageInfo::class) }) { connector, model -> connector.stages(applicationId, ListProcessor(model)) }
  }

  fun getTasksModel(project: Project, connectionId: String, applicationId: String, stageId: Int, attemptId: Int): DataModel<TaskInfo> =
    getOrLoad(project, TasksDataId(connectionId, applicationId, stageId, attemptId), ::TasksData) { connector, model ->
      connector.taskList(applicationId, stageId, attemptId, ListProcessor(model))
    }

  /**
   * The summary has no updater of its own; it is built over the tasks model of the same stage
   * attempt, which getTasksModel creates and starts loading if it is absent.
   */
  fun getTasksSummaryModel(project: Project, connectionId: String, applicationId: String, stageId: Int, attemptId: Int): DataModel<Metric> =
    getOrCreate(project, TasksSummaryDataId(connectionId, applicationId, stageId, attemptId)) {
      TaskSummaryModel(getTasksModel(project, connectionId, applicationId, stageId, attemptId))
    }

  fun getSqlModel(project: Project, connectionId: String, applicationId: String): DataModel<SqlInfo> =
    getOrLoad(project, SqlDataId(connectionId, applicationId), ::SqlData) { connector, model ->
      // A live UI serves its SQL page at the root, a history server under the application.
      connector.sql(object : ServerRequestProcessor<SqlInfo> {
        override fun processRequestResult(serverRequestResult: ServerRequestResult<SqlInfo>) {
          // Any failure of the root request falls back to the history path, and that second
          // result, success or failure, goes straight to the model.
          if (serverRequestResult is ServerRequestFail) connector.historySql(applicationId, ListProcessor(model))
          else ListProcessor(model).processRequestResult(serverRequestResult)
        }
      })
    }

  /**
   * Uses EnvironmentRequestProcessor rather than ListProcessor, since this model holds a map of
   * lists instead of one list.
   */
  fun getEnvironmentModel(project: Project, connectionId: String, applicationId: String): EnvironmentModel =
    getOrLoad(project, EnvironmentDataId(connectionId, applicationId), ::EnvironmentModel) { connector, model ->
      connector.environment(applicationId, EnvironmentRequestProcessor(model))
    }

  fun getExecutorsModel(project: Project, connectionId: String, applicationId: String): DataModel<ExecutorInfo> =
    getOrLoad(project, ExecutorsDataId(connectionId, applicationId), ::ExecutorsData) { connector, model ->
      connector.executors(applicationId, ListProcessor(model))
    }

  fun getStoragesModel(project: Project, connectionId: String, applicationId: String): DataModel<StorageInfo> =
    getOrLoad(project, StoragesDataId(connectionId, applicationId), ::StoragesData) { connector, model ->
      connector.storage(applicationId, ListProcessor(model))
    }

  /**
   * Disposes the models of a connection (their updaters stop with them); the next request builds new ones.
   */
  fun disposeAllForConnectionId(connectionId: String) {
    // The matching keys are copied into a list first, so the map is not changed while its key set
    // is being iterated.
    val ids = models.keys.filter { it.connectionId == connectionId }
    // Each model is removed before it is disposed, so the removal callback registered in
    // getOrCreate then finds nothing left to remove.
    ids.mapNotNull { models.remove(it) }.forEach { Disposer.dispose(it) }
  }

  /**
   * On a new id, the model becomes a child of the project, and it gets its own child that drops
   * the map entry only while the entry still points to this model, so a disposed model never stays
   * cached. The cast is unchecked, so each id must always be requested with the same model type.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <M : ListeningDataModel> getOrCreate(project: Project, id: DataId, create: () -> M): M = models.getOrPut(id) {
    create().also { Disposer.register(project, it); Disposer.register(it, Disposable { models.remove(id, it) }) }
  } as M

  @Suppress("UNCHECKED_CAST")
  private fun <M : ListeningDataModel> getOrLoad(project: Project, id: DataId, create: () -> M, load: (ServerConnector, M) -> Unit): M {
    // An existing model is returned at once, so a second request never attaches a second updater.
    models[id]?.let { return it as M }
    val model = getOrCreate(project, id, create)
    autoupdaterManager.attachUpdater(model, model) {
      // The connection is looked up again on every run, so a deleted or non-Spark connection makes
      // that run do nothing instead of failing.
      val connection = ConnectionSettingsService.getInstance(project).getConnectionById(id.connectionId) as? SparkConnectionData
      if (connection != null && !project.isDisposed) load(InfoManager.getInstance(project).getConnector(connection), model)
    }
    return model
  }

  /**
   * Hands a request's result to the model on the event thread.
   */
  private class ListProcessor<T : RemoteInfo>(private val model: DataModel<T>) : ServerRequestProcessor<T> {
    /**
     * A list response replaces the whole contents, and a single-object response becomes a
     * one-element list. A failure clears the data and reports the error. Each case is deferred
     * with invokeLater, so the model and its listeners change only on the event thread.
     */
    override fun processRequestResult(serverRequestResult: ServerRequestResult<T>) {
      when (serverRequestResult) {
        is ServerRequestListSuccess -> invokeLater { model.setElements(serverRequestResult.parsed) }
        is ServerRequestSuccess -> invokeLater { model.setElements(listOf(serverRequestResult.parsed)) }
        is ServerRequestFail -> invokeLater { model.setError(serverRequestResult.errorMessage, serverRequestResult.exception) }
      }
    }
  }
}
